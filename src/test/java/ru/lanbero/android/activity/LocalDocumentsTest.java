/*
 * Robolectric tests of the file browser, history and scan screens. Each test creates empty files
 * under the emulated external storage folder with file(), starts the screen, reads its rows with
 * items() and compares them to the expected files or Uris, then opens() clicks a row and checks
 * that the next started intent names ViewerActivity with that file's Uri.
 */
package ru.lanbero.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.foobnix.pdf.info.ExtUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.melrodex.ui.viewer.ViewerActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class LocalDocumentsTest {

    private final File root = Environment.getExternalStorageDirectory();

    /**
     * Parent folders are made first, since createNewFile throws when they are missing.
     */
    private File file(String path) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f;
    }

    private static List<Object> items(ListActivity a) {
        List<Object> items = new ArrayList<Object>();
        ListAdapter adapter = a.getListAdapter();
        for (int i = 0; i < adapter.getCount(); i++) items.add(adapter.getItem(i));
        return items;
    }

    private static void opens(ListActivity a, int position, File expected) {
        shadowOf(a.getListView()).performItemClick(position);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ViewerActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(Uri.fromFile(expected), i.getData());
    }

    @Test
    public void fileBrowser() throws Exception {
        // The expected rows start with root, the parent of Lanbero, so the browser must open in
        // Lanbero. Then come its sub folder and the files by name, a.lanbero before b.pdf;
        // notes.txt has no document extension and must not be listed.
        File c = file("Lanbero/sub/c.djvu"), b = file("Lanbero/b.pdf"), a = file("Lanbero/a.lanbero");
        file("Lanbero/notes.txt");
        ListActivity browser = Robolectric.setupActivity(ShFileBrowserActivity.class);
        assertEquals(Arrays.asList(root, c.getParentFile(), a, b), items(browser));
        shadowOf(browser.getListView()).performItemClick(1);
        assertEquals(Arrays.asList(a.getParentFile(), c), items(browser));
        opens(browser, 1, c);
    }

    @Test
    public void history() throws Exception {
        File a = file("a.pdf"), b = file("b.pdf");
        // showDocument also stores each Uri as recent, newest first, so b, opened last, is
        // expected in row 0 and a in row 1.
        ExtUtils.showDocument(RuntimeEnvironment.getApplication(), a);
        ExtUtils.showDocument(RuntimeEnvironment.getApplication(), b);
        ListActivity history = Robolectric.setupActivity(ShHistoryActivity.class);
        assertEquals(Arrays.asList(Uri.fromFile(b), Uri.fromFile(a)), items(history));
        opens(history, 1, a);
    }

    @Test
    public void scan() throws Exception {
        // The static list outlives a screen, so it is emptied first; otherwise files from an
        // earlier test would add to the count.
        Field found = ShScanActivity.class.getDeclaredField("recurcive");
        found.setAccessible(true);
        ((List<?>) found.get(null)).clear();
        File a = file("x/a.pdf"), b = file("x/y/b.lanbero"), c = file("x/y/z/c.djvu");
        file("x/d.txt");
        file("x/y/e.pdf.txt");
        // This executor holds the background work until runAll, so both screens below start their
        // scans before either one ends.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        // the screen is made again (turned) while its first scan still runs
        Robolectric.setupActivity(ShScanActivity.class);
        ListActivity scan = Robolectric.setupActivity(ShScanActivity.class);
        background.runAll();
        ShadowPausedAsyncTask.overrideExecutor(null);
        shadowOf(Looper.getMainLooper()).idle();
        // The size check catches a file listed twice by the two scans, which the set comparison
        // would hide; sets are used because the scan gives no fixed order.
        assertEquals(3, items(scan).size());
        assertEquals(new HashSet<Object>(Arrays.asList(a, b, c)), new HashSet<Object>(items(scan)));

        // The row's second child must raise a dialog whose positive button deletes the file. The
        // item is read before the click because the rows change after it.
        ViewGroup row = (ViewGroup) scan.getListAdapter().getView(0, null, scan.getListView());
        File gone = (File) scan.getListAdapter().getItem(0);
        row.getChildAt(1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(gone.exists());
        assertEquals(2, scan.getListView().getCount());
        opens(scan, 0, (File) scan.getListAdapter().getItem(0));
    }
}
