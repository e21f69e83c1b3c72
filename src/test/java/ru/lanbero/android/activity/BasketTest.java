/*
 * Robolectric tests of the basket screens against the book service replacement that ServiceCase
 * starts. Helpers sign in by saving a session straight into the app's API and fill the basket
 * through getFullBook, as the app does. They read list rows by asking the adapter for a view. The
 * tests cover adding a book from a list row and from its page without duplicates, the totals line
 * and row removal, and a refused buy followed by a download. They also cover the sign-in and
 * top-up web pages and opening a bought book in ViewerActivity.
 */
package ru.lanbero.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.melrodex.ui.viewer.ViewerActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import bookservice.BookService;
import ru.lanbero.android.R;
import ru.lanbero.android.ServiceCase;
import ru.lanbero.android.model.Book;

public class BasketTest extends ServiceCase {

	/**
	 * Signs in without the login page: the service's test credentials are saved as the session
	 * with an empty third argument, then the account info is requested.
	 */
	private static void signIn() {
		app().getApi().saveSession(BookService.USER_UID, BookService.PASS, "");
		app().getApi().updateUserInfo();
	}

	/** Puts the books into the basket as the app reads them. */
	private static void put(int... ids) throws Exception {
		// One book at a time: the size before the call lets the wait tell when this book has been
		// added, e.g. put(7222, 7224) on an empty basket waits for 1, then 2.
		for (int id : ids) {
			int size = app().getBasket().size();
			app().getApi().getFullBook(id, b -> app().getBasket().add(b));
			waitFor(() -> app().getBasket().size() == size + 1);
		}
	}

	/**
	 * Builds row i fresh from the adapter with no convert view, so it works whether or not the
	 * list has laid that row out.
	 */
	private static View row(Activity a, int list, int i) {
		ListView view = (ListView) a.findViewById(list);
		return view.getAdapter().getView(i, null, view);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Waits until the totals line reads exactly so; price is the text of a double, e.g. "240.0".
	 */
	private static void total(BasketActivity a, String books, String price) throws Exception {
		waitFor(() -> text(a, R.id.textbookline).equals("Книг: " + books + ", стоимость: " + price + " рублей"));
	}

	/**
	 * Waits until a is seen to start some activity and returns that intent without consuming it,
	 * so next can still take it.
	 */
	private static Intent started(Activity a) throws Exception {
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).peekNextStartedActivity();
	}

	@Test
	public void listRowAndBookPagePutTheBookOnce() throws Exception {
		BooksActivity books = Robolectric.buildActivity(BooksActivity.class,
				new Intent().putExtra(BooksActivity.EXTRA_LIST_TYPE, BooksActivity.NEW)).setup().get();
		ListView list = (ListView) books.findViewById(R.id.listview);
		// The sample data's new-books list holds ten books.
		waitFor(() -> list.getAdapter().getCount() == 10);
		Book book = (Book) list.getAdapter().getItem(0);
		View toCart = row(books, R.id.listview, 0).findViewById(R.id.toCart);
		assertEquals("+ В корзину", ((TextView) toCart).getText().toString());
		// The toast appears at once, but the book reaches the basket only after its load, hence
		// the wait.
		toCart.performClick();
		assertEquals("Книга добавлена в корзину", ShadowToast.getTextOfLatestToast());
		waitFor(() -> app().getBasket().size() == 1);
		// A second click on the same row must not add a copy; the size check after the page's buy
		// button covers both.
		toCart.performClick();

		FullBookActivity page = Robolectric.buildActivity(FullBookActivity.class,
				new Intent().putExtra(FullBookActivity.EXTRA_BOOK_ID, book.getId())).setup().get();
		// The page's views exist only once its book has loaded.
		waitFor(() -> page.findViewById(R.id.title) != null);
		labelled(page, "Купить").performClick();
		BasketActivity basket = next(page, BasketActivity.class);
		assertEquals(1, app().getBasket().size());
		assertEquals(book.getName(), text(row(basket, R.id.basketList, 0), R.id.text));
	}

	@Test
	public void basketRowsTotalRemoveCleanAndUserLine() throws Exception {
		// Three books totalling 240.0; the second row costs 90.0, so removing it leaves 150.0.
		put(7222, 7224, 7400);
		BasketActivity a = Robolectric.setupActivity(BasketActivity.class);
		// Signed out: only the login button shows, while pay and logout are hidden.
		assertEquals("Вам необходимо авторизоваться", text(a, R.id.infoLine1));
		assertEquals(View.VISIBLE, a.findViewById(R.id.buttonLogin).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.buttonPay).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.buttonLogout).getVisibility());
		total(a, "3", "240.0");
		View row = row(a, R.id.basketList, 1);
		assertEquals("Грамматика английского языка", text(row, R.id.text));
		assertEquals("Цена: 90.0 руб.", text(row, R.id.textPrice));
		row.findViewById(R.id.toCart).performClick();
		total(a, "2", "150.0");
		// Pins which book heads the basket after the removal.
		assertEquals(7400, (int) app().getBasket().get(0).getId());
		labelled(a, "Очистить").performClick();
		waitFor(() -> text(a, R.id.textbookline).equals("Корзина пуста"));
		assertTrue(app().getBasket().isEmpty());

		// 75.0 on the account and one free download; the account line then joins the user info
		// fields.
		BookService.setMoney(BookService.USER_UID, 75);
		BookService.setFreeDownloads(BookService.USER_UID, 1);
		signIn();
		put(7222, 7224);
		BasketActivity user = Robolectric.setupActivity(BasketActivity.class);
		waitFor(() -> text(user, R.id.infoLine1).equals("reader@mail.example Иван Петров С. студент."
				+ " Доступно 1 бесплатных для скачивания книг. На счету 75.0 руб."));
		// the basket shows the newest first, and the first book is a free download
		total(user, "2", "150.0");
		assertEquals(View.GONE, user.findViewById(R.id.buttonLogin).getVisibility());
		assertEquals(View.VISIBLE, user.findViewById(R.id.buttonPay).getVisibility());
	}

	@Test
	public void buyNeedsMoneyThenDownloadsAndOpensMyBooks() throws Exception {
		// 100.0 on the account and no free downloads against a 250.0 basket, so the first buy is
		// refused.
		BookService.setMoney(BookService.USER_UID, 100);
		BookService.setFreeDownloads(BookService.USER_UID, 0);
		signIn();
		put(7300, 7402);
		// The file the second basket book would be saved to, taken before buying so its absence
		// and later its contents can be checked.
		File file = app().getApi().toFile(app().getBasket().get(1));
		BasketActivity a = Robolectric.setupActivity(BasketActivity.class);
		total(a, "2", "250.0");
		labelled(a, "Купить").performClick();
		waitFor(() -> "Недостаточно денег для покупки, пополните счет".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(2, app().getBasket().size());
		// A refused buy starts nothing, keeps both books and writes no file.
		assertFalse(file.exists());

		// Removing row 1 (200.0) leaves one 50.0 book, within the balance.
		row(a, R.id.basketList, 1).findViewById(R.id.toCart).performClick();
		total(a, "1", "50.0");
		// This time the buy downloads book 7402 under Lanbero on external storage, empties the
		// basket and opens the MY_BOOKS list.
		labelled(a, "Купить").performClick();
		assertEquals(BooksActivity.MY_BOOKS, started(a).getStringExtra(BooksActivity.EXTRA_LIST_TYPE));
		assertTrue(file.length() > 0);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Lanbero/book7402.lanbero"), file);
		assertTrue(app().getBasket().isEmpty());
		BooksActivity mine = next(a, BooksActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.listview);
		// My books then holds two entries, the bought book second.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(7402, ((Book) list.getAdapter().getItem(1)).getId());
	}

	@Test
	public void signInTopUpAndSignOut() throws Exception {
		BasketActivity a = Robolectric.setupActivity(BasketActivity.class);
		// Войти opens the service's login page in WebActivity.
		labelled(a, "Войти").performClick();
		WebActivity login = next(a, WebActivity.class);
		WebView web = (WebView) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://api.bookclub.example/login.php", shadowOf(web).getLastLoadedUrl());
		// The web client reacts as pages start: an error status shows a toast and leaves the login
		// screen open.
		shadowOf(web).getWebViewClient().onPageStarted(web, "https://www.bookclub.example/m/login.php?status=error", null);
		assertEquals("E-mail или пользователь неверный", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());

		String ok = "https://api.bookclub.example/login.php?status=ok";
		// An ok status together with the user_uid and pass cookies set for it signs the API in and
		// closes the login screen.
		CookieManager.getInstance().setCookie(ok, "user_uid=" + BookService.USER_UID);
		CookieManager.getInstance().setCookie(ok, "pass=" + BookService.PASS);
		shadowOf(web).getWebViewClient().onPageStarted(web, ok, null);
		assertTrue(login.isFinishing());
		assertEquals("Вы вошли", ShadowToast.getTextOfLatestToast());
		assertTrue(app().getApi().isAuth());

		BasketActivity user = Robolectric.setupActivity(BasketActivity.class);
		waitFor(() -> text(user, R.id.infoLine1).contains("Иван Петров"));
		// Пополнить opens the payment page in WebActivity.
		labelled(user, "Пополнить").performClick();
		WebActivity pay = next(user, WebActivity.class);
		web = (WebView) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://api.bookclub.example/pay.php", shadowOf(web).getLastLoadedUrl());

		// Выйти signs out in place: the same screen returns to the signed-out line and login
		// button.
		labelled(user, "Выйти").performClick();
		assertFalse(app().getApi().isAuth());
		assertEquals("Вам необходимо авторизоваться", text(user, R.id.infoLine1));
		assertEquals(View.VISIBLE, user.findViewById(R.id.buttonLogin).getVisibility());
	}

	@Test
	public void myBooksAskLoginThenListAndOpenInViewer() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Signed out, Мои книги opens the login page instead of the list.
		labelled(main, "Мои книги").performClick();
		assertEquals(WebActivity.class.getName(), started(main).getComponent().getClassName());
		assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra(WebActivity.EXTRA_URL).endsWith("/login.php"));

		signIn();
		labelled(main, "Мои книги").performClick();
		// started waits for the start to happen; next then takes that intent and builds the
		// BooksActivity.
		started(main);
		BooksActivity mine = next(main, BooksActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() > 0);
		// Finds book 7401's row wherever the list places it.
		int i = 0;
		while (((Book) list.getAdapter().getItem(i)).getId() != 7401) i++;
		File file = new File(Environment.getExternalStorageDirectory(), "Lanbero/book7401.lanbero");
		// Not downloaded yet: clicking the row downloads it and opens ViewerActivity with the
		// file's URI as data.
		assertFalse(file.exists());
		shadowOf(list).performItemClick(i);
		Intent open = started(mine);
		assertEquals(ViewerActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(Uri.fromFile(file), open.getData());
		assertTrue(file.length() > 0);
	}
}
