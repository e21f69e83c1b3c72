/*
 * Robolectric tests of the main screen's buttons, opened-books strip and action bar, of the
 * grid/list switch on the books screen, and of the demo screen's Cookies button. They use helpers
 * inherited from ServiceCase: labelled, menuItem, next and waitFor, the last for work the screens
 * finish in the background.
 */
package ru.lanbero.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.foobnix.android.commons.widget.HorizontalListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import ru.lanbero.android.R;
import ru.lanbero.android.ServiceCase;

public class MainScreenTest extends ServiceCase {

	@Test
	public void launchShowsButtonsAndOpenedBooks() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		for (String label : new String[] { "Новинки", "Популярные", "Каталог", "Авторы", "Мои книги", "Файлы", "История" }) {
			assertEquals(View.VISIBLE, labelled(main, label).getVisibility());
		}
		labelled(main, "Новинки").performClick();
		// The Новинки button must start a screen whose list-type extra is BooksActivity.NEW.
		assertEquals(BooksActivity.NEW, shadowOf(main).getNextStartedActivity().getStringExtra(BooksActivity.EXTRA_LIST_TYPE));

		final FullBookActivity page = Robolectric.buildActivity(FullBookActivity.class,
				new Intent().putExtra(FullBookActivity.EXTRA_BOOK_ID, 7222)).setup().get();
		// The book page loads in the background, so this waits for its title view; a main screen
		// set up after that visit must show the book.
		waitFor(() -> page.findViewById(R.id.title) != null);
		main = Robolectric.setupActivity(MainActivity.class);
		HorizontalListView strip = (HorizontalListView) main.findViewById(R.id.horizontalList);
		// The HorizontalListView shown here adds one child per adapter row, so a count of 1 means
		// exactly one opened book, 7222.
		assertEquals(1, strip.getChildCount());
		strip.getChildAt(0).performClick();
		assertEquals(7222, shadowOf(main).getNextStartedActivity().getIntExtra(FullBookActivity.EXTRA_BOOK_ID, 0));
	}

	@Test
	public void offlineButtonOpensNothing() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the Каталог click may only show a toast and must start no
		// screen.
		shadowOf(cm).setActiveNetworkInfo(null);
		labelled(main, "Каталог").performClick();
		assertEquals("Нет интернета", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void actionBarOpensBasketSearchAndHome() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		menuItem(main, 0).click();
		next(main, BasketActivity.class);
		menuItem(main, 1).click();
		// next returns the started screen as a BooksActivity, so its search area can be checked.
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
		menuItem(books, 2).click();
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, books.findViewById(R.id.gridview).getVisibility());
		// In grid mode the list is hidden but must still receive the ten loaded books.
		waitFor(() -> list.getAdapter().getCount() == 10);

		// A second screen built from the same intent must start in grid mode, which shows that the
		// choice outlives the first screen; menu item 2 switches it back.
		BooksActivity again = Robolectric.buildActivity(BooksActivity.class, intent).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.listview).getVisibility());
		menuItem(again, 2).click();
		assertEquals(View.VISIBLE, again.findViewById(R.id.listview).getVisibility());
	}

	@Test
	public void demoCookiesButtonShowsParsedValues() {
		DemoActivity demo = Robolectric.setupActivity(DemoActivity.class);
		labelled(demo, "Cookies").performClick();
		assertEquals("USER_UID_PLACEHOLDERPASSWORD_HASH_PLACEHOLDER", ShadowToast.getTextOfLatestToast());
	}
}
