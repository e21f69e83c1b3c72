/*
 * Browses local folders. BrowserAdapter lists one directory, filtered by ExtUtils.getFileFilter().
 * Tapping a folder opens it in place, and tapping a file hands it to ExtUtils.showDocument.
 * setCurrentDir keeps the adapter's directory and the title path in step.
 */
package ru.lanbero.android.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.foobnix.pdf.info.ExtUtils;
import com.foobnix.pdf.info.presentation.BrowserAdapter;

import java.io.File;

public class ShFileBrowserActivity extends ShBaseListActivity {

    BrowserAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new BrowserAdapter(this, ExtUtils.getFileFilter());
        setListAdapter(adapter);

        // Start in the app folder, falling back to /sdcard and then the root
        File sdcardPath = new File(Environment.getExternalStorageDirectory(),
                "Lanbero");
        // Example: with no Lanbero folder on external storage and no /sdcard, both checks fail and
        // the browser starts at "/".
        if (!sdcardPath.exists()) {
            sdcardPath = new File("/sdcard");
        }
        if (sdcardPath.exists()) {
            setCurrentDir(sdcardPath);
        } else {
            setCurrentDir(new File("/"));
        }

    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        File file = adapter.getItem(position);
        // A folder replaces the current listing; any other entry is treated as a document to open.
        if (file.isDirectory()) {
            setCurrentDir(file);
        } else {
            ExtUtils.showDocument(this, file);
        }
    }

    /**
     * Changes the listing and the title together, so the title always shows the absolute path
     * being listed.
     */
    private void setCurrentDir(File newDir) {
        adapter.setCurrentDirectory(newDir);
        setTitle(newDir.getAbsolutePath());
    }
}
