package ru.lanbero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import bookservice.BookService;

/** The screens' tests: the book service replacement runs, and the app's background work is waited for. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceCase {

	@BeforeClass
	public static void startService() throws Exception {
		BookService.start();
	}

	/** Each test class starts on the sample data as it is. */
	@AfterClass
	public static void stopService() {
		BookService.stop();
	}

	protected static BiblioApplication app() {
		return (BiblioApplication) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until done holds (10 s at most). */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1000 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.call());
	}

	/** The activity that from started last, checked to be a cls, created and shown. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The first view of the screen's content whose text holds label. */
	protected static View labelled(Activity a, String label) {
		ArrayList<View> found = new ArrayList<View>();
		a.findViewById(android.R.id.content).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	/** An item of the activity's action bar, as its onCreateOptionsMenu makes them. */
	protected static RoboMenuItem menuItem(Activity a, int index) {
		RoboMenu menu = new RoboMenu(a);
		a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		return (RoboMenuItem) menu.getItem(index);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
