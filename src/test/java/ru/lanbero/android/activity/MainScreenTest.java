package ru.lanbero.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.foobnix.android.commons.widget.HorizontalListView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import ru.lanbero.android.R;
import ru.lanbero.android.ServiceCase;

public class MainScreenTest extends ServiceCase {

	private static Button button(Activity a, String label) {
		ArrayList<View> found = new ArrayList<View>();
		a.findViewById(android.R.id.content).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		return (Button) found.get(0);
	}

	private static RoboMenu menu(Activity a) {
		RoboMenu menu = new RoboMenu(a);
		a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		return menu;
	}

	@Test
	public void launchShowsButtonsAndOpenedBooks() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		for (String label : new String[] { "Новинки", "Популярные", "Каталог", "Авторы", "Мои книги", "Файлы", "История" }) {
			assertEquals(View.VISIBLE, button(main, label).getVisibility());
		}
		button(main, "Новинки").performClick();
		assertEquals(BooksActivity.NEW, shadowOf(main).getNextStartedActivity().getStringExtra(BooksActivity.EXTRA_LIST_TYPE));

		final FullBookActivity page = Robolectric.buildActivity(FullBookActivity.class,
				new Intent().putExtra(FullBookActivity.EXTRA_BOOK_ID, 7222)).setup().get();
		waitFor(() -> page.findViewById(R.id.title) != null);
		main = Robolectric.setupActivity(MainActivity.class);
		HorizontalListView strip = (HorizontalListView) main.findViewById(R.id.horizontalList);
		assertEquals(1, strip.getChildCount());
		strip.getChildAt(0).performClick();
		assertEquals(7222, shadowOf(main).getNextStartedActivity().getIntExtra(FullBookActivity.EXTRA_BOOK_ID, 0));
	}

	@Test
	public void offlineButtonOpensNothing() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		button(main, "Каталог").performClick();
		assertEquals("Нет интернета", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void actionBarOpensBasketSearchAndHome() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		RoboMenu menu = menu(main);
		((RoboMenuItem) menu.getItem(0)).click();
		next(main, BasketActivity.class);
		((RoboMenuItem) menu.getItem(1)).click();
		BooksActivity search = next(main, BooksActivity.class);
		assertEquals(View.VISIBLE, search.findViewById(R.id.searchArea).getVisibility());
		shadowOf(search).clickMenuItem(android.R.id.home);
		assertEquals(MainActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void gridOrListChoiceIsKept() throws Exception {
		Intent intent = new Intent().putExtra(BooksActivity.EXTRA_LIST_TYPE, BooksActivity.NEW);
		final BooksActivity books = Robolectric.buildActivity(BooksActivity.class, intent).setup().get();
		final ListView list = (ListView) books.findViewById(R.id.listview);
		assertEquals(View.VISIBLE, list.getVisibility());
		((RoboMenuItem) menu(books).getItem(2)).click();
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, books.findViewById(R.id.gridview).getVisibility());
		waitFor(() -> list.getAdapter().getCount() == 10);

		BooksActivity again = Robolectric.buildActivity(BooksActivity.class, intent).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.listview).getVisibility());
		((RoboMenuItem) menu(again).getItem(2)).click();
		assertEquals(View.VISIBLE, again.findViewById(R.id.listview).getVisibility());
	}

	@Test
	public void demoCookiesButtonShowsParsedValues() {
		DemoActivity demo = Robolectric.setupActivity(DemoActivity.class);
		button(demo, "Cookies").performClick();
		assertEquals("USER_UID_PLACEHOLDERPASSWORD_HASH_PLACEHOLDER", ShadowToast.getTextOfLatestToast());
	}
}
