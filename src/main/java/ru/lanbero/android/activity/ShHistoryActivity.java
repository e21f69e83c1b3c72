/*
 * Shows recently opened documents as Uris from AppSharedPreferences and opens the tapped one. The
 * list is reloaded from getRecent() on every onResume, so changes made while another screen was
 * open show up on return.
 */
package ru.lanbero.android.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.foobnix.pdf.info.AppSharedPreferences;
import com.foobnix.pdf.info.ExtUtils;
import com.foobnix.pdf.info.presentation.UriBrowserAdapter;

import ru.lanbero.android.R;

public class ShHistoryActivity extends ShBaseListActivity {

    private AppSharedPreferences viewerPreferences;
    UriBrowserAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewerPreferences = new AppSharedPreferences(this);
        // The adapter is created with the base context, while the activity itself is passed to
        // showDocument on a tap.
        adapter = new UriBrowserAdapter(getBaseContext());
        adapter.setViewerPreferences(viewerPreferences);
        setListAdapter(adapter);
        setTitle(R.string.last_view_books_);
    }

    /**
     * Public, and guarded so that a call before onCreate has set both fields does nothing instead
     * of failing.
     */
    public void onSelected() {
        if (adapter != null && viewerPreferences != null) {
            adapter.setUris(viewerPreferences.getRecent());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onSelected();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Entries are Uris, not Files, so the Uri form of showDocument is used.
        Uri file = adapter.getItem(position);
        ExtUtils.showDocument(this, file);
    }
}
