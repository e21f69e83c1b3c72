/*
 * Tests AppApi, taken from app().getApi(), against BookService, whose static stop, start and
 * setMoney calls shape its answers. The cases are an unmatched search, the genre list, failed
 * requests while the service is stopped, and a paid download that succeeds only once the account
 * has money.
 */
package ru.lanbero.android.api;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import bookservice.BookService;
import ru.lanbero.android.R;
import ru.lanbero.android.ServiceCase;
import ru.lanbero.android.activity.BasketActivity;
import ru.lanbero.android.model.Book;
import ru.lanbero.android.model.FullBook;
import ru.lanbero.android.model.Genre;

public class AppApiTest extends ServiceCase {

	@Test
	public void searchWithoutMatchGivesNullAndGenresAreListed() {
		AppApi api = app().getApi();
		// A search without a match gives null, not an empty list.
		assertNull(api.search("1231312", 10));
		List<Genre> genres = api.getAllGenres();
		assertEquals(4, genres.size());
		assertEquals("Иностранные языки", genres.get(0).getName());
	}

	@Test
	public void failedAnswersGiveNoBooksAndTheBasketStillOpens() throws Exception {
		AppApi api = app().getApi();
		// start runs in finally, so later tests find the service running even when an assert here
		// fails.
		BookService.stop();
		try {
			assertNull(api.search("Пушкин", 10));
			// A failed genre request gives an empty list, unlike search, which gives null.
			assertTrue(api.getBooksByGenre(43).isEmpty());
			api.updateUserInfo();
			Activity basket = Robolectric.setupActivity(BasketActivity.class);
			// The basket loads in the background; the pause and the looper idle let its result
			// reach the info line.
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("Вам необходимо авторизоваться", ((TextView) basket.findViewById(R.id.infoLine1)).getText().toString());
		} finally {
			BookService.start();
		}
	}

	@Test
	public void paidDownloadNeedsMoneyAndLogoutEndsSession() throws Exception {
		final AppApi api = app().getApi();
		api.saveSession(BookService.USER_UID, BookService.PASS, "");
		assertTrue(api.isAuth());
		final List<FullBook> book = new ArrayList<FullBook>();
		api.getFullBook(7300, new AppApi.FullBookCallback() {
			public void recive(FullBook b) {
				book.add(b);
			}
		});
		waitFor(() -> book.size() == 1);
		Activity activity = Robolectric.setupActivity(Activity.class);
		// A one-element array is used because the lambda cannot assign a captured local. It is
		// reset before the second download so that waitFor does not pass at once.
		final boolean[] done = new boolean[1];
		Runnable finish = () -> done[0] = true;
		api.dowloadBooks(activity, book, finish);
		waitFor(() -> done[0]);
		assertFalse(api.isBookExists(book.get(0)));

		BookService.setMoney(BookService.USER_UID, 500);
		done[0] = false;
		api.dowloadBooks(activity, book, finish);
		waitFor(() -> done[0]);
		assertTrue(api.isBookExists(book.get(0)));
		List<Integer> mine = new ArrayList<Integer>();
		for (Book b : api.getMyBooks()) {
			mine.add(b.getId());
		}
		assertEquals(Arrays.asList(7300, 7401), mine);

		api.logout();
		assertFalse(api.isAuth());
	}
}
