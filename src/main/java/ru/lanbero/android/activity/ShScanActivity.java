/*
 * Lists .pdf, .lanbero and .djvu files found by a recursive search of external storage. The
 * results sit in a static list shared by every instance. Only an opening that finds the list empty
 * runs the search, behind a progress dialog; other openings show the stored results at once. The
 * adapter's menu callback opens ShareDialog, whose delete action removes the file from disk and,
 * if that succeeds, from the shared list.
 */
package ru.lanbero.android.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.foobnix.pdf.info.ExtUtils;
import com.foobnix.pdf.info.ResultResponse;
import com.foobnix.pdf.info.io.FileDirUtils;
import com.foobnix.pdf.info.presentation.SearchBrowserAdapter;
import com.foobnix.pdf.info.widget.ShareDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.lanbero.android.R;

public class ShScanActivity extends ShBaseListActivity {
    // Scan results, kept across instances so the storage is scanned only once
    private static final List<File> recurcive = new ArrayList<File>();
    private SearchBrowserAdapter searchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchAdapter = new SearchBrowserAdapter(this);
        setListAdapter(searchAdapter);
        
        setTitle(R.string.searched_books);
        
        // Called for a row's menu with that row's File. The Runnable given to ShareDialog is the
        // delete action.
        searchAdapter.setOnMenuPressed(new ResultResponse<File>() {

            @Override
            public void onResult(final File result) {
                ShareDialog.show(ShScanActivity.this, result, new Runnable() {

                    @Override
                    public void run() {
                        // The file leaves the shared list only when the disk delete returns true,
                        // so a failed delete still shows the file.
                        if (result.delete()) {
                            recurcive.remove(result);
                        }

                    }
                });
            }
        });

        

        // An empty list means both "not scanned yet" and "scanned but found nothing". A scan that
        // found no files runs again on the next opening.
        if (!recurcive.isEmpty()) {
            searchAdapter.setUris(recurcive);
        } else {
            new AsyncTask<Void, Void, Void>() {
                ProgressDialog dialog;
                // The scan fills its own list; the shared one takes it over on the UI thread, so a
                // screen opened meanwhile never shows a list that is still growing.
                List<File> found = new ArrayList<File>();
                @Override
                protected Void doInBackground(Void... params) {
                    // Searches from the external storage root for the three listed extensions,
                    // collecting into found rather than the shared list.
                    FileDirUtils.search(found, Environment.getExternalStorageDirectory(), 
                            new String[] { ".pdf", ".lanbero", ".djvu" }, null);
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    // Indeterminate and created on the UI thread before the search starts. The
                    // null check in onPostExecute guards its dismissal.
                    dialog = ProgressDialog.show(ShScanActivity.this, "", getString(R.string.searching_please_wait_), true);
                }

                @Override
                protected void onPostExecute(Void result) {
                    // Clearing first means a scan that finishes after another replaces the shared
                    // list rather than doubling it.
                    recurcive.clear();
                    recurcive.addAll(found);
                    searchAdapter.setUris(recurcive);
                    if(dialog != null){
                        dialog.dismiss();
                    }
                }

            }.execute();

        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Rows map to File objects from the search results, and each opens through
        // ExtUtils.showDocument.
        File file = searchAdapter.getItem(position);
        ExtUtils.showDocument(this, file);
    }
}
