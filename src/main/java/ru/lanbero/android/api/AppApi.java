/*
 * Wraps the book site's HTTP API for the app. Each call builds a URL from the API_URL resource and
 * sends it through one shared GeneralRequestHelper, whose cookie store carries the session saved
 * in SharedPreferences; XmlUtils then parses the XML reply. Replies for new, popular and own
 * books, genres, catalogs and user info are kept as raw strings and parsed again on each call.
 * getFullBook and getUserInfo send their requests on new threads and hand results to callbacks.
 * The basket lives in the application object, and downloaded books go to external storage.
 */
package ru.lanbero.android.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.foobnix.android.commons.http.GeneralRequestHelper;
import com.foobnix.android.commons.util.LOG;
import com.foobnix.android.commons.util.Res;
import com.foobnix.android.commons.util.Strings;
import com.foobnix.android.commons.xml.XmlUtils;
import com.foobnix.pdf.info.ResultResponse;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;

import ru.lanbero.android.BiblioApplication;
import ru.lanbero.android.R;
import ru.lanbero.android.model.Book;
import ru.lanbero.android.model.Books;
import ru.lanbero.android.model.Catalogs;
import ru.lanbero.android.model.FullBook;
import ru.lanbero.android.model.Genre;
import ru.lanbero.android.model.Genres;
import ru.lanbero.android.model.Owner;
import ru.lanbero.android.model.Owners;
import ru.lanbero.android.model.UserInfo;

public class AppApi {
	/**
	 * Every request and the cookie store go through this one client; setCookie and updateCookie
	 * replace its whole cookie store.
	 */
	public GeneralRequestHelper requestHelper;

	private final String apiUrl;
	private final Context context;
	private SharedPreferences store;
	private boolean isLogin = false;

	/**
	 * Domain set on each cookie; the leading dot lets it match the site's subdomains too.
	 */
	public static final String LANBERO_RU = ".books-online.example";
	public static final String USER_UID = "user_uid";
	public static final String PASS = "pass";
	public static final String PHPSESSID = "PHPSESSID";
	/**
	 * encode(..., true) turns a reply back into bytes with this charset and reads those bytes as
	 * UTF-8.
	 */
	private static final String RESPONSE_ENCODING = "ISO8859_1";
	/**
	 * Charset handed to the helper for the search and letter queries only.
	 */
	private static final String SEARCH_ENCODING = "Cp1251";
	private static final String UTF_8 = "UTF-8";

	private static int MAX_COUNT = 200;
	/**
	 * Raw reply caches, where null means not fetched: each getter fetches once and parses the kept
	 * string on every later call. Only myBooks and userInfo are ever cleared, so the others last
	 * for this object's life.
	 */
	private String userInfo, myBooks, newBooks, catalogs, popular, genres;
	// Counts resets of userInfo: an answer asked for before the last one is not kept, as it may
	// be from before a sign-in or sign-out.
	private volatile int userInfoResets;
	// Written by getFullBook's worker threads while the UI thread reads them.
	private Map<Integer, String> fullBooks = new ConcurrentHashMap<Integer, String>();

	/**
	 * Recently fetched full books, newest first, holding at most 19 entries because of the trim in
	 * getFullBook.
	 */
	private List<FullBook> fullBooksHisotry = new CopyOnWriteArrayList<FullBook>();
	private Handler handler;

	/**
	 * Replaces all cookies with just this session id, which drops the user id and pass cookies
	 * until updateCookie runs again.
	 */
	public void setCookie(String sesstionID) {

		CookieStore cookieStore = new BasicCookieStore();

		BasicClientCookie sid = new BasicClientCookie(PHPSESSID, sesstionID);
		sid.setDomain(LANBERO_RU);

		cookieStore.addCookie(sid);
		requestHelper.getClient().setCookieStore(cookieStore);
	}

	public void updateCookie() {

		CookieStore cookieStore = new BasicCookieStore();

		BasicClientCookie userID = new BasicClientCookie(USER_UID, store.getString(USER_UID, ""));
		userID.setDomain(LANBERO_RU);

		BasicClientCookie pass = new BasicClientCookie(PASS, store.getString(PASS, ""));
		pass.setDomain(LANBERO_RU);

		BasicClientCookie sid = new BasicClientCookie(PHPSESSID, store.getString(PHPSESSID, ""));
		sid.setDomain(LANBERO_RU);

		// Empty values are left out, so after logout stores blanks the client sends no cookies.
		if (!Strings.isNullOrEmpty(pass.getValue())) {// user login and pass
			cookieStore.addCookie(pass);
		}
		if (!Strings.isNullOrEmpty(userID.getValue())) {
			cookieStore.addCookie(userID);
		}
		if (!Strings.isNullOrEmpty(sid.getValue())) {
			cookieStore.addCookie(sid);
		}
		requestHelper.getClient().setCookieStore(cookieStore);
	}

	public String encode(String response) {
		// Without the flag the reply comes back as it arrived, null included.
		return encode(response, false);
	}

	public String encode(String response, boolean utf_8) {
		if (utf_8) {
			// A null reply becomes empty, so getFullBook's contains check never sees null.
			if (response == null) {
				response = "";
			} else {
				try {
					// Example: a Cyrillic letter sent as two UTF-8 bytes but read as two Latin-1
					// chars turns back into those two bytes and decodes to the one letter. On an
					// unsupported charset the reply stays as it was.
					response = new String(response.getBytes(RESPONSE_ENCODING), UTF_8);
				} catch (UnsupportedEncodingException e) {
				}
			}
		}
		return response;
	}

	/**
	 * Null items, and items already present by equals, are skipped; the basket is the single list
	 * held by the application object.
	 */
	public void addToCart(FullBook item) {
		List<FullBook> basket = ((BiblioApplication) context.getApplicationContext()).getBasket();
		if (item != null && !basket.contains(item)) {
			basket.add(item);
		}
	}

	public void addToCart(Book item) {
		// The callback may run on a worker thread, so the book is put into the basket on the
		// handler's thread, the one that the basket screen reads it on.
		getFullBook(item.getId(), new FullBookCallback() {
			@Override
			public void recive(final FullBook fullBook) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						addToCart(fullBook);
					}
				});
			}
		});

	}

	/**
	 * Preferences must be loaded and cookies set before getUserInfo sends its first request. The
	 * Handler binds to the constructing thread's looper. It delivers result callbacks, which the call
	 * above does not pass, and addToCart's books.
	 */
	public AppApi(Context context) {
		this.context = context;

		requestHelper = new GeneralRequestHelper();
		apiUrl = Res.getStr(context, R.string.API_URL);

		store = context.getSharedPreferences("lanbero", Context.MODE_PRIVATE);
		updateCookie();

		getUserInfo(null);
		handler = new Handler();
	}

	public void saveSession(String userid, String pass, String session) {

		SharedPreferences.Editor edit = store.edit();
		edit.putString(USER_UID, userid);
		edit.putString(PASS, pass);
		edit.putString(PHPSESSID, session);
		edit.commit();
		LOG.d("Save session", userid);
		updateCookie();
	}

	public List<Book> search(String query, int count) {
		BasicNameValuePair param = new BasicNameValuePair("query", query);
		BasicNameValuePair param2 = new BasicNameValuePair("cnt", String.valueOf(count));
		String response = requestHelper.get(apiUrl + "/search.php", Arrays.asList(param, param2), SEARCH_ENCODING);

		Books models = XmlUtils.toModel(encode(response), Books.class);
		// Unlike most list methods here, this gives null rather than an empty list when nothing
		// parses.
		return models == null ? null : models.getBooks();
	}

	public List<Book> newBooks() {
		if (newBooks == null) {
			// A failed request yields null, which leaves the cache empty, so the next call tries
			// again.
			newBooks = encode(requestHelper.get(apiUrl + "/api.php?what=new"));
		}
		Books model = XmlUtils.toModel(newBooks, Books.class);
		return model == null ? null : model.getBooks();
	}

	public List<Book> getMyBooks() {
		if (myBooks == null) {
			// The random r value makes each request URL unique.
			myBooks = encode(requestHelper.get(apiUrl + "/api.php?what=get_my_books" + "&r="
					+ new Random().nextInt()));
		}
		Books model = XmlUtils.toModel(myBooks, Books.class);
		return model == null ? null : model.getBooks();
	}

	public List<Book> popularBooks() {
		if (popular == null) {
			popular = encode(requestHelper.get(apiUrl + "/api.php?what=popular"));
		}
		Books model = XmlUtils.toModel(popular, Books.class);
		return checkNull(model == null ? null : model.getBooks());
	}

	public List<FullBook> lastBooks() {
		return fullBooksHisotry;
	}

	public List checkNull(List<?> list) {
		// Collections.EMPTY_LIST is shared and immutable, so callers must not add to a result that
		// may be empty.
		return list == null ? Collections.EMPTY_LIST : list;
	}

	public void getFullBook(final int id, final FullBookCallback callback) {
		// A cached book is parsed and passed to the callback at once, on the calling thread;
		// otherwise the callback runs later on the new worker thread.
		if (fullBooks.containsKey(id)) {
			String xml = fullBooks.get(id);
			if (xml == null) {
				callback.recive(null);
			} else {
				FullBook model = XmlUtils.toModel(xml, FullBook.class);
				callback.recive(model);
			}
			return;
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				String response = encode(requestHelper.get(apiUrl + "/get_book_pos.php?id=" + id), true);

				// A not-found reply gives the callback null and is not cached, so asking again
				// repeats the request.
				if (response.contains("book_not_found")) {
					callback.recive(null);
				} else {
					FullBook model = XmlUtils.toModel(response, FullBook.class);
					// An unreadable reply calls no callback at all and is not cached.
					if (model == null) {
						return;
					}
					fullBooks.put(id, response);
					callback.recive(model);

					// The lock keeps the insert and the trim together across worker threads.
					// Example: 19 entries plus a new one make 20, then index 19 goes, leaving 19.
					synchronized (fullBooksHisotry) {
						fullBooksHisotry.add(0, model);
						if (fullBooksHisotry.size() >= 20) {
							fullBooksHisotry.remove(19);
						}
					}

				}
			}
		}).start();

	}

	public List<Owner> getOwnersByLetter(String letter) {
		BasicNameValuePair param = new BasicNameValuePair("what", "auth");
		BasicNameValuePair param2 = new BasicNameValuePair("letter", letter);
		String response = encode(requestHelper.get(apiUrl + "/api.php", Arrays.asList(param, param2), SEARCH_ENCODING));
		
		Owners model = XmlUtils.toModel(response, Owners.class);
		return checkNull(model == null ? null : model.getOwners());
	}

	public List<Book> getBooksByOwner(int ownerId) {
		String response = encode(requestHelper.get(apiUrl + "/api.php?what=auth&id=" + ownerId));
		Books model = XmlUtils.toModel(response, Books.class);
		return checkNull(model == null ? null : model.getBooks());
	}

	public List<Genre> getAllGenres() {
		if (genres == null) {
			genres = encode(requestHelper.get(apiUrl + "/api.php?what=genre"));
		}
		Genres model = XmlUtils.toModel(genres, Genres.class);
		return checkNull(model == null ? null : model.getGenres());
	}

	public List<Genre> getAllCatalogsById(int id) {
		List<Genre> res = new ArrayList<Genre>();
		// Any level but the root starts with a back entry built from zeros; e.g. id 5 gives that
		// entry, then every catalog whose parent is 5.
		if (id != 0) {
			res.add(new Genre(0, ".. Назад", 0));
		}
		for (Genre current : getAllCatalogs()) {
			if (current.getParent() == id) {
				res.add(current);
			}
		}

		return res;
	}

	public List<Genre> getAllCatalogs() {

		if (catalogs == null) {
			catalogs = encode(requestHelper.get(apiUrl + "/api.php?what=get_catalog"));
		}
		Catalogs model = XmlUtils.toModel(catalogs, Catalogs.class);
		return checkNull(model == null ? null : model.getGenres());
	}

	public List<Book> getBooksByGenre(int genreId) {
		String response = encode(requestHelper.get(apiUrl + "/api.php?what=genre&id=" + genreId));
		Books model = XmlUtils.toModel(response, Books.class);
		return checkNull(model == null ? null : model.getBooks());
	}

	public List<Book> getBooksByCatalog(int catalogId) {
		String response = encode(requestHelper.get(apiUrl + "/api.php?what=get_books_of_section&project_id="
				+ catalogId));
		Books model = XmlUtils.toModel(response, Books.class);
		return checkNull(model == null ? null : model.getBooks());

	}

	public List<Book> getRecomenBooks(int bookId) {
		String response = encode(requestHelper.get(apiUrl + "/api.php?what=recomend&book_id=" + bookId));
		Books model = XmlUtils.toModel(response, Books.class);
		return checkNull(model == null ? null : model.getBooks());
	}

	public List<String> getOwnerLetters() {
		// Twenty-nine capital Cyrillic letters; Ё, Ъ, Ы and Ь are not offered.
		return Arrays.asList("А", "Б", "В", "Г", "Д", "Е", "Ж", "З", "И", "Й", "К", "Л", "М", "Н", "О", "П", "Р", "С",
				"Т", "У", "Ф", "Х", "Ц", "Ч", "Ш", "Щ", "Э", "Ю", "Я");
	}

	public boolean isAuth() {
		// Once the server has said yes, the answer stays true without asking again. While false,
		// each call asks the server on the calling thread, and any reply containing "true" counts.
		boolean isLogin = false;
		if (this.isLogin) {
			isLogin = true;
		} else {
			String res = requestHelper.get(apiUrl + "/api.php?what=isauth");
			if (res != null && res.contains("true")) {
				isLogin = true;
			}
			if (isLogin) {
				this.isLogin = isLogin;
			}
		}
		return isLogin;
	}

	public void getUserInfo(final ResultResponse<UserInfo> userResult) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// A kept reply is reused without a request; updateUserInfo clears it to force a
				// new one.
				String answer = userInfo;
				if (answer == null) {
					// Read before the request, so a reset meanwhile makes keepUserInfo drop the
					// answer. Example: resets is read as 3, logout raises it to 4, and when the
					// answer comes back 3 differs from 4, so it is not kept.
					int resets = userInfoResets;
					answer = encode(requestHelper.get(apiUrl + "/api.php?what=get_user_info" + "&r="
							+ new Random().nextInt()));
					keepUserInfo(answer, resets);
				}

				// A reply containing "error" marks the user signed out, any other reply marks them
				// signed in, and no reply leaves isLogin as it was.
				if (answer != null && answer.contains("error")) {
					isLogin = false;
				} else if (answer != null) {
					isLogin = true;
				}
				final UserInfo info = XmlUtils.toModel(answer, UserInfo.class);

				// A failed or unreadable answer gives no user, and then no result is delivered.
				if (userResult != null && info != null) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							userResult.onResult(info);

						}
					});

				}

			}
		}).start();

	}

	/**
	 * Synchronized with resetUserInfo, so the check and the write cannot interleave with a reset.
	 */
	private synchronized void keepUserInfo(String answer, int resets) {
		if (resets == userInfoResets) {
			userInfo = answer;
		}
	}

	private synchronized void resetUserInfo() {
		userInfo = null;
		userInfoResets++;
	}

	public void updateUserInfo() {
		resetUserInfo();
		getUserInfo(null);
	}

	@Deprecated
	private String dowloadUrl1(FullBook book) {
		return apiUrl
				+ String.format("/book/download.php?type=pdf&book_id=%s&load=true&filename=%s", book.getId(),
						book.getFileNamePDF());
	}

	private String dowloadUrl(FullBook book) {
		return apiUrl + "/api.php?what=download_book&id=" + book.getId();
	}

	public void logout() {
		// The server logout goes first, while the session cookies are still set; saveSession then
		// stores blanks, and its updateCookie call empties the client's cookies.
		requestHelper.get(apiUrl + "/api.php?what=logout");
		saveSession("", "", "");
		isLogin = false;
		resetUserInfo();
		// WebView cookies are cleared as well.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}

	/**
	 * The file name is the PDF name with ".pdf" replaced by ".lanbero", e.g. "a.pdf" becomes
	 * "a.lanbero".
	 */
	public File toFile(FullBook book) {
		File sdcard = Environment.getExternalStorageDirectory();
		File dirTo = new File(sdcard, "Lanbero");
		if (!dirTo.exists()) {
			dirTo.mkdir();
		}
		return new File(dirTo, book.getFileNamePDF().replace(".pdf", ".lanbero"));
	}

	public boolean isBookExists(FullBook book) {
		File file = toFile(book);
		// An empty file counts as not downloaded.
		return file.exists() && file.length() > 0;
	}

	public void dowloadBooks(final Activity activity, final List<FullBook> books, final Runnable onFinsh) {

		final ProgressDialog dialog = new ProgressDialog(activity);
		// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
		dialog.setCancelable(false);
		dialog.setMessage("Идет скачивание");
		dialog.show();

		@SuppressWarnings("rawtypes")
		AsyncTask task = new AsyncTask() {

			@Override
			protected Object doInBackground(Object... params) {
				// Books download one after another on the task's background thread.
				for (FullBook book : books) {
					String downloadUrl = dowloadUrl(book);
					Log.d("Download book", downloadUrl);
					requestHelper.download(downloadUrl, toFile(book));
				}
				// Clears the user info and own-books caches and fetches both again: user info on
				// its own thread, own books here before the task finishes.
				resetUserInfo();
				myBooks = null;
				getUserInfo(null);
				getMyBooks();

				return null;
			}

			// Runs on the UI thread after all downloads and dismisses the dialog before onFinsh
			// runs.
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				dialog.dismiss();
				if (onFinsh != null) {
					onFinsh.run();
				}
			}

		};
		task.execute();
	}

	/**
	 * recive gets null when the book is not found; it may run on the caller's thread or on a
	 * worker thread.
	 */
	public interface FullBookCallback {
		public void recive(FullBook book);
	}

}
