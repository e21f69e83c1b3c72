/*
 * Home screen: a horizontal strip of book covers plus buttons that open the other screens.
 * onResume refills popularBooks from api.lastBooks() each time the screen comes forward, and
 * ModelAdapter draws each book as its cover only. The online-catalogue buttons first check
 * Res.isOnline; when it reports false they show a short toast and start nothing. The scan, file
 * browser and history buttons skip that check. The my-books button asks api.isAuth() off the UI
 * thread, then opens either the user's book list or the login page.
 */
package ru.lanbero.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.foobnix.android.commons.util.Res;
import com.foobnix.android.commons.util.Views;
import com.foobnix.android.commons.widget.HorizontalListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ru.lanbero.android.R;
import ru.lanbero.android.api.IMG;
import ru.lanbero.android.model.FullBook;

public class MainActivity extends BaseActivity implements OnItemClickListener {

    /**
     * The adapter wraps this same list object, so it is only ever cleared and refilled in place,
     * never reassigned; a new list would leave listAdapter showing the old one.
     */
    final List<FullBook> popularBooks = new ArrayList<FullBook>();
    private ModelAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        setTitle("Библио Клуб");

        HorizontalListView list = (HorizontalListView) findViewById(R.id.horizontalList);
        // Built over popularBooks itself, so edits to that list reach the strip once
        // notifyDataSetChanged is called.
        listAdapter = new ModelAdapter(this, R.layout.list_line, R.id.text,
                popularBooks);
        list.setAdapter(listAdapter);
        list.setOnItemClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing before addAll keeps repeated resumes from stacking copies. If lastBooks returns
        // 3 books, the strip shows 3 covers however often the user comes back.
        popularBooks.clear();
        popularBooks.addAll(api.lastBooks());
        // setNotifyOnChange only reacts to changes made through the adapter's own methods. The
        // list was edited directly, so the redraw must be requested here.
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        // The item is read back from the adapter, so the position maps to popularBooks in display
        // order. Only the book id goes into the intent.
        FullBook book = (FullBook) parent.getAdapter().getItem(position);
        Intent intent = new Intent(this, FullBookActivity.class);
        intent.putExtra(FullBookActivity.EXTRA_BOOK_ID, book.getId());
        startActivity(intent);

    }

    /**
     * Click handler with a View parameter. The three BooksActivity buttons differ only in the
     * EXTRA_LIST_TYPE constant they pass.
     */
    public void onNewBooks(View v) {
        if (!Res.isOnline(this)) {
            Toast.makeText(this, "Нет интернета", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, BooksActivity.class);
        intent.putExtra(BooksActivity.EXTRA_LIST_TYPE, BooksActivity.NEW);
        startActivity(intent);

    }

    public void onPopularBooks(View v) {
        if (!Res.isOnline(this)) {
            Toast.makeText(this, "Нет интернета", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, BooksActivity.class);
        intent.putExtra(BooksActivity.EXTRA_LIST_TYPE, BooksActivity.POPULAR);
        startActivity(intent);

    }

    public void onSearchBooks(View v) {
        if (!Res.isOnline(this)) {
            Toast.makeText(this, "Нет интернета", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, BooksActivity.class);
        intent.putExtra(BooksActivity.EXTRA_LIST_TYPE, BooksActivity.SEARHCH);
        startActivity(intent);
    }

    public void onGenres(View v) {
        if (!Res.isOnline(this)) {
            Toast.makeText(this, "Нет интернета", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, GenresActivity.class);
        startActivity(intent);

    }

    public void onMyBooks(View v) {
        if (!Res.isOnline(this)) {
            Toast.makeText(this, "Нет интернета", Toast.LENGTH_SHORT).show();
            return;
        }

        // Shown before the task starts and dismissed first in onPostExecute, so it covers the
        // whole auth check.
        final ProgressDialog dialog = ProgressDialog.show(this, null,
                "Проверка ... ");

        // Show the user's books when logged in, otherwise open the login page
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // Runs off the UI thread. Its Boolean is handed to onPostExecute, which runs on
                // the UI thread and can start activities.
                return api.isAuth();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                dialog.dismiss();
                // A null result is handled like false, so anything but a clear true sends the user
                // to the login page.
                if (result != null && result) {
                    Intent intent = new Intent(MainActivity.this,
                            BooksActivity.class);
                    intent.putExtra(BooksActivity.EXTRA_LIST_TYPE,
                            BooksActivity.MY_BOOKS);
                    startActivity(intent);

                } else {
                    WebActivity.openLoginUrl(MainActivity.this);
                }
            }

        }.execute();

    }

    public void onAuthors(View v) {
        if (!Res.isOnline(this)) {
            Toast.makeText(this, "Нет интернета", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, OwnerLettersActivity.class);
        startActivity(intent);
    }

    /**
     * The base ArrayAdapter inflates list_line for each book. The text and cart views are then
     * hidden, and the cover URL goes to the shared ImageLoader.
     */
    class ModelAdapter extends ArrayAdapter<FullBook> {

        public ModelAdapter(Context context, int layoutId, int id,
                List<FullBook> list) {
            super(context, layoutId, id, list);
            setNotifyOnChange(true);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView reuses convertView when given one. The image load for this book
            // replaces whatever cover the recycled row held.
            View view = super.getView(position, convertView, parent);
            FullBook item = getItem(position);

            Views.gone(view, R.id.text);
            Views.gone(view, R.id.toCart);
            ImageLoader.getInstance().displayImage(item.getCover_url(),
                    (ImageView) view.findViewById(R.id.image), IMG.OPTIONS());
            return view;

        }

    }

    /**
     * This handler and the two below open local-file screens and start without the online check.
     */
    public void onScanBooks(View v) {
        Intent intent = new Intent(this, ShScanActivity.class);
        startActivity(intent);
    }

    public void onNavigator(View v) {
        Intent intent = new Intent(this, ShFileBrowserActivity.class);
        startActivity(intent);
    }

    public void onHistory(View v) {
        Intent intent = new Intent(this, ShHistoryActivity.class);
        startActivity(intent);
    }
}
