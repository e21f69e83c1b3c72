/*
 * Book list screen whose content depends on the EXTRA_LIST_TYPE string: popular, new, by owner,
 * genre, catalog or recommendation, search from a text field, or the user's own books. Two
 * SimpleBookAdapter instances, one for a grid and one for a list, share the single items list.
 * Only one of the two views is visible, chosen by the stored grid flag and the onGrid/onList
 * hooks. asyncUpdate loads books in an AsyncProggress background step into a separate list and
 * swaps it into items on the UI thread. A tap opens a detail screen, or for own books opens the
 * downloaded document, downloading it first when it is not on disk.
 */
package ru.lanbero.android.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.foobnix.android.commons.util.Keyboards;
import com.foobnix.android.commons.util.LOG;
import com.foobnix.android.commons.util.Strings;
import com.foobnix.android.commons.util.Views;
import com.foobnix.pdf.info.ExtUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.lanbero.android.R;
import ru.lanbero.android.adapter.SimpleBookAdapter;
import ru.lanbero.android.api.AppApi;
import ru.lanbero.android.api.AsyncProggress;
import ru.lanbero.android.model.Book;
import ru.lanbero.android.model.FullBook;

public class BooksActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Both extras are read once in onCreate. The type values below are matched with equals, so a
	 * missing or unknown type keeps the default title and loads nothing.
	 */
	public static String EXTRA_LIST_TYPE = "EXTRA_LIST_TYPE";
	public static String EXTRA_ID = "EXTRA_ID";
	public static String SEARHCH = "SEARHCH";
	public static String MY_BOOKS = "MY BOOKS";
	public static String POPULAR = "POPULAR";
	public static String NEW = "NEW";
	public static String GENRE = "GENRE";
	public static String CATALOG = "CATALOG";
	public static String OWNER = "OWNER";
	public static String RECOMENDATION = "RECOMENDATION";

	private GridView gridView;
	private ListView listView;
	private SimpleBookAdapter gridAdapter;
	private SimpleBookAdapter listAdapter;
	private String type;
	/**
	 * Shared by both adapters; only onPostExecute changes its contents, so the grid and the list
	 * always show the same books.
	 */
	private List<Book> items;
	/**
	 * 0 when EXTRA_ID is absent; only the owner, genre, catalog and recommendation loads pass it
	 * on.
	 */
	private int bookId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid);

		type = getIntent().getStringExtra(EXTRA_LIST_TYPE);
		bookId = getIntent().getIntExtra(EXTRA_ID, 0);

		LOG.d("get type", type);
		items = new ArrayList<Book>();
		// Hidden for every type, then shown again only in the SEARHCH branch.
		Views.gone(this, R.id.searchArea);

		if (POPULAR.equals(type)) {
			setTitle(R.string.popular);
		} else if (NEW.equals(type)) {
			setTitle("Новинки");
		} else if (GENRE.equals(type)) {
			setTitle(R.string.genre);
		} else if (CATALOG.equals(type)) {
			setTitle(R.string.genre);
		} else if (OWNER.equals(type)) {
			setTitle(R.string.autor);
		} else if (RECOMENDATION.equals(type)) {
			setTitle(R.string.recomendation);
		} else if (SEARHCH.equals(type)) {
			Views.visible(this, R.id.searchArea);
			setTitle(R.string.search);
		}

		gridView = (GridView) findViewById(R.id.gridview);
		listView = (ListView) findViewById(R.id.listview);

		// The flag is inverted here: isGrid true means showListType(false), which shows the grid.
		showListType(!isGrid());

		gridAdapter = new SimpleBookAdapter(this, R.layout.grid_line, items, api);
		listAdapter = new SimpleBookAdapter(this, R.layout.list_line, items, api);
		// Reset for every type; own-book mode is switched on only after a MY_BOOKS load returns a
		// list.
		gridAdapter.setMyBooks(false);
		listAdapter.setMyBooks(false);

		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(this);

		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);

		// For SEARHCH opened from the menu the text field is still empty, so this first load finds
		// nothing and no info text appears until onSearch.
		asyncUpdate(type, bookId);

	};

	@Override
	public boolean isShowGridList() {
		return true;
	}

	@Override
	protected void onGrid() {
		showListType(false);
	}

	@Override
	protected void onList() {
		showListType(true);
	}

	private void showListType(boolean isList) {
		if (isList) {
			gridView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			gridView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * The type parameter shadows the field: onSearch passes SEARHCH while the field keeps the
	 * launch type, and onItemClick still follows the field.
	 */
	public void asyncUpdate(final String type, final int id) {

		new AsyncProggress(this) {
			// Filled off the UI thread; the shown items take it over in onPostExecute. It is made in
			// doInBackground, as the constructor starts the task before a field initializer would run.
			List<Book> loaded;

			@Override
			protected Void doInBackground(Void... params) {
				loaded = new ArrayList<Book>();

				if (POPULAR.equals(type)) {
					List<Book> newBooks = api.popularBooks();
					if (newBooks != null) {
						loaded.addAll(newBooks);
					}

				} else if (NEW.equals(type)) {
					List<Book> newBooks = api.newBooks();
					if (newBooks != null) {
						loaded.addAll(newBooks);
					}

				} else if (OWNER.equals(type)) {
					List<Book> newBooks = api.getBooksByOwner(id);
					if (newBooks != null) {
						loaded.addAll(newBooks);
					}
				} else if (GENRE.equals(type)) {
					List<Book> newBooks = api.getBooksByGenre(id);
					if (newBooks != null) {
						loaded.addAll(newBooks);
					}
				} else if (CATALOG.equals(type)) {
					List<Book> newBooks = api.getBooksByCatalog(id);
					if (newBooks != null) {
						loaded.addAll(newBooks);
					}
				} else if (RECOMENDATION.equals(type)) {
					List<Book> newBooks = api.getRecomenBooks(id);
					if (newBooks != null) {
						loaded.addAll(newBooks);
					}
				} else if (SEARHCH.equals(type)) {
					// The query is read again here, so an empty field yields an empty result
					// without an API call.
					String q = getSearchQ();
					if (!Strings.isNullOrEmpty(q)) {
						List<Book> search = api.search(q, 30);
						if (search != null) {
							loaded.addAll(search);
						}
					}

				} else if (MY_BOOKS.equals(type)) {
					// Not logged in: this screen closes and the login page opens; items are never
					// filled.
					if (!api.isAuth()) {
						finish();
						WebActivity.openLoginUrl(BooksActivity.this);
						return null;
					}

					List<Book> newBooks = api.getMyBooks();
					if (newBooks != null) {
						// Own-book mode is set only when the call returned a list; on null the
						// adapters keep the false set in onCreate.
						gridAdapter.setMyBooks(true);
						listAdapter.setMyBooks(true);
						loaded.addAll(newBooks);
					}

				}
				return null;
			}

			private String getSearchQ() {
				return Views.get(BooksActivity.this, R.id.searchText).getText().toString();
			}

			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				Keyboards.close(BooksActivity.this);

				// The contents are replaced, not the list object, so both adapters still point at
				// the list they were built with.
				items.clear();
				items.addAll(loaded);
				gridAdapter.notifyDataSetChanged();
				listAdapter.notifyDataSetChanged();

				// Info text appears only for own books or a non-empty search; e.g. a search
				// returning 3 books shows the found_books_ string followed by 3.
				boolean search = SEARHCH.equals(type)
						&& !Strings.isNullOrEmpty(getSearchQ());

				if (MY_BOOKS.equals(type) || search) {
					if (items.isEmpty()) {
						Views.text(BooksActivity.this, R.id.infoText,
								getString(R.string.nothing_found_for_your_request)).setVisibility(
								View.VISIBLE);
					} else {
						Views.text(BooksActivity.this, R.id.infoText,
								getString(R.string.found_books_) + items.size()).setVisibility(
								View.VISIBLE);
					}
				}
			}
		};

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The window is switched to a 32-bit RGBA format once it is attached.
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	public void onSearch(View v) {
		String q = Views.get(this, R.id.searchText).getText().toString();
		// Empty input is stopped here with a toast, before any background task starts.
		if (Strings.isNullOrEmpty(q)) {
			Toast.makeText(this, "empty field", Toast.LENGTH_SHORT).show();
		} else {
			asyncUpdate(SEARHCH, 0);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Adapter adapter = parent.getAdapter();
		final Book book = (Book) adapter.getItem(position);

		// Uses the launch type field, not the type of the last asyncUpdate.
		if (MY_BOOKS.equals(type)) {
			// The toast and the download start are posted with runOnUiThread. For a file already
			// on disk, showDocument is called directly inside recive.
			api.getFullBook(book.getId(), new AppApi.FullBookCallback() {

				@Override
				public void recive(final FullBook fullBook) {
					if (fullBook == null) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(BooksActivity.this, "Документ не найден или поврежден", Toast.LENGTH_SHORT).show();
							}
						});
						
					} else if (api.isBookExists(fullBook)) {
						ExtUtils.showDocument(BooksActivity.this, api.toFile(fullBook));
					} else {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								// Downloads only this book, wrapped as a one-element list, and
								// opens it when the download callback runs.
								api.dowloadBooks(BooksActivity.this,
										Arrays.asList(fullBook), new Runnable() {

											@Override
											public void run() {
												ExtUtils.showDocument(BooksActivity.this,
														api.toFile(fullBook));
											}
										});
							}
						});
					}

				}
			});

		} else {
			// For all other types the tap opens the book's detail screen by id.
			Intent i = new Intent(BooksActivity.this, FullBookActivity.class);
			i.putExtra(FullBookActivity.EXTRA_BOOK_ID, book.getId());
			startActivity(i);
		}

	}
}
