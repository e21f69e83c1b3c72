/*
 * Robolectric tests of the browsing screens against the sample data of the book service
 * replacement. They cover new, popular and genre lists, search, the catalogue tree, authors by
 * letter, a book page with its recommendations, and both popular grids. Helpers read row texts or
 * book ids once a view reaches an expected count. holdBackground routes AsyncTask work to a paused
 * executor, so a test can inspect a screen after its work is queued but before it runs. Each test
 * that holds background work sets the executor back to null before waiting on later loads.
 */
package ru.lanbero.android.activity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.foobnix.android.commons.widget.HorizontalListView;

import java.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.lanbero.android.R;
import ru.lanbero.android.ServiceCase;
import ru.lanbero.android.model.Book;

public class BookListsTest extends ServiceCase {

	private static AdapterView<?> view(Activity a, int id) {
		return (AdapterView<?>) a.findViewById(id);
	}

	/** The rows' texts as shown, once the view holds count rows. */
	private static List<String> rows(Activity a, int id, int count) throws Exception {
		AdapterView<?> v = view(a, id);
		waitFor(() -> v.getCount() == count);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			rows.add(((TextView) v.getAdapter().getView(i, null, v).findViewById(R.id.text)).getText().toString());
		}
		return rows;
	}

	/** The books' ids, once the view holds count rows. */
	private static List<Integer> ids(Activity a, int id, int count) throws Exception {
		AdapterView<?> v = view(a, id);
		// A HorizontalListView is counted by its child views rather than by the adapter; e.g. the
		// book page's strip must show seven children.
		waitFor(() -> (v instanceof HorizontalListView ? v.getChildCount() : v.getCount()) == count);
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < count; i++) {
			// getItemAtPosition reads from the adapter, so rows need not be laid out.
			ids.add(((Book) v.getItemAtPosition(i)).getId());
		}
		return ids;
	}

	private static void click(Activity a, int id, int position) {
		// Calls the view's item click handling for position with no row view and id 0.
		view(a, id).performItemClick(null, position, 0);
	}

	/**
	 * id goes in EXTRA_ID; the tests pass 0 for list types they give no id, and 43 for a genre.
	 */
	private static BooksActivity books(String type, int id) {
		Intent i = new Intent().putExtra(BooksActivity.EXTRA_LIST_TYPE, type).putExtra(BooksActivity.EXTRA_ID, id);
		return Robolectric.buildActivity(BooksActivity.class, i).setup().get();
	}

	private static FullBookActivity page(int id) {
		return Robolectric.buildActivity(FullBookActivity.class, new Intent().putExtra(FullBookActivity.EXTRA_BOOK_ID, id)).setup().get();
	}

	/** The screens' background work waits until the test runs it. */
	private static PausedExecutorService holdBackground() {
		PausedExecutorService background = new PausedExecutorService();
		// AsyncTask work then waits in this executor until the test calls runAll.
		ShadowPausedAsyncTask.overrideExecutor(background);
		return background;
	}

	@Test
	public void newPopularAndGenreBooks() throws Exception {
		PausedExecutorService background = holdBackground();
		BooksActivity fresh = books(BooksActivity.NEW, 0);
		background.runAll();
		// loaded but not yet handed to the UI thread: the list still agrees with its adapter
		AdapterView<?> list = view(fresh, R.id.listview);
		assertEquals(list.getCount(), list.getAdapter().getCount());
		ShadowPausedAsyncTask.overrideExecutor(null);
		// The new and popular lists come in the sample data's own orders; genre 43 holds eight
		// books in id order.
		assertEquals(Arrays.asList(7402, 7301, 7228, 7226, 7223, 7224, 7222, 7227, 7225, 7229), ids(fresh, R.id.listview, 10));
		assertEquals(Arrays.asList(7225, 7224, 7402, 7400, 7223, 7401, 7301, 7222, 7300, 7226), ids(books(BooksActivity.POPULAR, 0), R.id.listview, 10));
		assertEquals(Arrays.asList(7222, 7223, 7224, 7225, 7226, 7227, 7228, 7229), ids(books(BooksActivity.GENRE, 43), R.id.listview, 8));
	}

	@Test
	public void search() throws Exception {
		BooksActivity a = books(BooksActivity.SEARHCH, 0);
		TextView query = (TextView) a.findViewById(R.id.searchText);
		View button = ((ViewGroup) a.findViewById(R.id.searchArea)).getChildAt(1);
		query.setText("Пушкин");
		button.performClick();
		// A search fills the list and the found-count line.
		assertEquals(Arrays.asList(7401, 7402), ids(a, R.id.listview, 2));
		waitFor(() -> text(a, R.id.infoText).equals("Найдено книг: 2"));

		query.setText("");
		Dialog loading = ShadowDialog.getLatestDialog();
		// An empty query is refused with a toast before any loading dialog opens, so the latest
		// dialog is still the previous search's.
		button.performClick();
		assertEquals("empty field", ShadowToast.getTextOfLatestToast());
		assertSame(loading, ShadowDialog.getLatestDialog());

		query.setText("Толстой");
		button.performClick();
		// No match empties the list and shows the not-found line.
		waitFor(() -> text(a, R.id.infoText).equals("По вашему запросу ничего не найдено"));
		assertEquals(0, view(a, R.id.listview).getCount());
	}

	@Test
	public void catalogue() throws Exception {
		GenresActivity a = Robolectric.setupActivity(GenresActivity.class);
		// The catalogue root has two sections.
		assertEquals(Arrays.asList("Учебники для вузов", "Художественная литература"), rows(a, R.id.list, 2));
		PausedExecutorService background = holdBackground();
		click(a, R.id.list, 0);
		// a section's children are asked for off the UI thread
		assertEquals("Учебники для вузов", rows(a, R.id.list, 2).get(0));
		background.runAll();
		ShadowPausedAsyncTask.overrideExecutor(null);
		// A section's children start with a ".. Назад" row, and clicking it returns to the root.
		assertEquals(Arrays.asList(".. Назад", "Иностранные языки", "Экономика и управление"), rows(a, R.id.list, 3));
		click(a, R.id.list, 0);
		assertEquals(Arrays.asList("Учебники для вузов", "Художественная литература"), rows(a, R.id.list, 2));
		click(a, R.id.list, 1);
		// the root also has two rows: the load is waited for
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		assertEquals(Arrays.asList(".. Назад", "Русская классика"), rows(a, R.id.list, 2));
		// Clicking Русская классика opens its three books as a CATALOG list.
		click(a, R.id.list, 1);
		BooksActivity books = next(a, BooksActivity.class);
		assertEquals(BooksActivity.CATALOG, books.getIntent().getStringExtra(BooksActivity.EXTRA_LIST_TYPE));
		assertEquals(Arrays.asList(7400, 7401, 7402), ids(books, R.id.listview, 3));
	}

	@Test
	public void authors() throws Exception {
		OwnerLettersActivity letters = Robolectric.setupActivity(OwnerLettersActivity.class);
		// 29 letter rows, with Б second.
		assertEquals("Б", rows(letters, R.id.list, 29).get(1));
		click(letters, R.id.list, 1);
		OwnersActivity owners = next(letters, OwnersActivity.class);
		// Authors show as last name plus initials, in the service's order rather than sorted.
		assertEquals(Arrays.asList("Бородина Е. В.", "Белов А. С.", "Быстров И. П.", "Баранова О. Н."), rows(owners, R.id.list, 4));
		click(owners, R.id.list, 1);
		BooksActivity books = next(owners, BooksActivity.class);
		assertEquals(BooksActivity.OWNER, books.getIntent().getStringExtra(BooksActivity.EXTRA_LIST_TYPE));
		// The second author's books open as an OWNER list.
		assertEquals(Arrays.asList(7225, 7226, 7301), ids(books, R.id.listview, 3));
	}

	@Test
	public void bookPage() throws Exception {
		FullBookActivity a = page(7222);
		waitFor(() -> a.findViewById(R.id.title) != null);
		assertEquals("Курс перевода (английский-русский язык)", text(a, R.id.title));
		assertEquals("Бородина Е.В.", text(a, R.id.owners));
		assertEquals("Теория и практика письменного перевода.", text(a, R.id.annotatiom));
		ViewGroup more = (ViewGroup) a.findViewById(R.id.additional);
		assertEquals("Учебная книга 2010", ((TextView) more.getChildAt(0)).getText());
		// The format line joins type, size and price: pdf, 2 КБ and 150.0 here.
		assertEquals("Формат: pdf 2 КБ Стоимость: 150.0 руб.", ((TextView) more.getChildAt(1)).getText().toString());
		assertEquals("150.0 руб.", text(a, R.id.price2));
		// The strip holds the genre's other books, 7223 to 7229, without the book itself.
		assertEquals(Arrays.asList(7223, 7224, 7225, 7226, 7227, 7228, 7229), ids(a, R.id.horizontalList, 7));

		// An unknown id closes the page with a not-found toast.
		FullBookActivity unknown = page(9999);
		waitFor(unknown::isFinishing);
		assertEquals("Документ не найден или поврежден", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recommendations() throws Exception {
		FullBookActivity a = page(7400);
		waitFor(() -> a.findViewById(R.id.horizontalList) != null);
		ids(a, R.id.horizontalList, 2);
		View strip = a.findViewById(R.id.horizontalList);
		ViewGroup content = (ViewGroup) strip.getParent();
		// The view just before the strip opens the full RECOMENDATION list.
		content.getChildAt(content.indexOfChild(strip) - 1).performClick();
		BooksActivity books = next(a, BooksActivity.class);
		assertEquals(BooksActivity.RECOMENDATION, books.getIntent().getStringExtra(BooksActivity.EXTRA_LIST_TYPE));
		assertEquals(Arrays.asList(7401, 7402), ids(books, R.id.listview, 2));
		((ViewGroup) strip).getChildAt(1).performClick();
		// Clicking the strip's second book opens its own page.
		FullBookActivity other = next(a, FullBookActivity.class);
		waitFor(() -> other.findViewById(R.id.title) != null);
		assertEquals("Капитанская дочка", text(other, R.id.title));
	}

	@Test
	public void popularGrids() throws Exception {
		// Both grids show the popular list in the same order BooksActivity.POPULAR gives.
		List<Integer> popular = Arrays.asList(7225, 7224, 7402, 7400, 7223, 7401, 7301, 7222, 7300, 7226);
		GridActivity grid = Robolectric.setupActivity(GridActivity.class);
		assertEquals(popular, ids(grid, R.id.gridview, 10));
		click(grid, R.id.gridview, 2);
		assertEquals(7402, next(grid, FullBookActivity.class).getIntent().getIntExtra(FullBookActivity.EXTRA_BOOK_ID, 0));

		Grid2Activity grid2 = Robolectric.setupActivity(Grid2Activity.class);
		assertEquals(popular, ids(grid2, R.id.gridview, 10));
		// Menu item 0 shows a loading dialog; once it closes, the grid still holds the same ten
		// books.
		menuItem(grid2, 0).click();
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		assertEquals(popular, ids(grid2, R.id.gridview, 10));
		// Item 2 swaps to the list view, whose rows open the same books.
		menuItem(grid2, 2).click();
		assertEquals(View.VISIBLE, grid2.findViewById(R.id.listview).getVisibility());
		assertEquals(popular, ids(grid2, R.id.listview, 10));
		click(grid2, R.id.listview, 0);
		assertEquals(7225, next(grid2, FullBookActivity.class).getIntent().getIntExtra(FullBookActivity.EXTRA_BOOK_ID, 0));
		// Item 1 opens BooksActivity with its search area shown.
		menuItem(grid2, 1).click();
		assertEquals(View.VISIBLE, next(grid2, BooksActivity.class).findViewById(R.id.searchArea).getVisibility());
	}
}
