/*
 * Shows popular books as either a grid or a list, with both views backed by one shared result list
 * through two SimpleBookAdapter instances. onCreate binds the views, shows the grid and starts
 * asyncContent, which fetches popular books in the background and refreshes both adapters. The
 * options menu adds three items: a refresh that reruns asyncContent, a search entry that opens
 * BooksActivity, and a toggle that flips isList and swaps which view is visible. Tapping a book in
 * either view opens FullBookActivity for it.
 */
package ru.lanbero.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.foobnix.android.commons.util.LOG;

import java.util.ArrayList;
import java.util.List;

import ru.lanbero.android.BiblioApplication;
import ru.lanbero.android.R;
import ru.lanbero.android.adapter.SimpleBookAdapter;
import ru.lanbero.android.api.AppApi;
import ru.lanbero.android.model.Book;

public class Grid2Activity extends SherlockActivity implements AdapterView.OnItemClickListener {

	private AppApi api;

	private GridView gridView;
	private ListView listView;

	private SimpleBookAdapter gridAdapter;
	private SimpleBookAdapter listAdapter;
	List<Book> result;

	/**
	 * Applied in onCreate before super.onCreate, which is when a theme has to be set to take
	 * effect; onCreateOptionsMenu also compares against it to pick icon variants.
	 */
	public static int THEME = R.style.Theme_Sherlock_Light_DarkActionBar_ForceOverflow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid);

		// One list feeds both adapters, so a single update refreshes both views.
		result = new ArrayList<Book>();
		api = ((BiblioApplication) getApplication()).getApi();

		gridView = (GridView) findViewById(R.id.gridview);
		listView = (ListView) findViewById(R.id.listview);

		gridAdapter = new SimpleBookAdapter(this, R.layout.grid_line, result, api);
		listAdapter = new SimpleBookAdapter(this, R.layout.list_line, result, api);

		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(this);

		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
		// isList starts false, so the grid is shown first; null means there is no menu item whose
		// icon needs updating yet.
		showListType(null);
		asyncContent();

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	public void asyncContent() {

		new AsyncTask<Void, Void, Void>() {

			// The dialog is created and shown when the task object is built, which happens on the
			// calling thread before execute; onPostExecute dismisses it.
			ProgressDialog dialog = ProgressDialog.show(Grid2Activity.this, "", "Loading...", true);

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}

			List<Book> loaded;

			@Override
			protected Void doInBackground(Void... params) {

				loaded = api.popularBooks();

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Each run replaces the list with the popular books, here on the UI thread that the
				// adapters read it on.
				Grid2Activity.this.result.clear();
				Grid2Activity.this.result.addAll(loaded);
				gridAdapter.notifyDataSetChanged();
				listAdapter.notifyDataSetChanged();
				if (dialog != null) {
					dialog.dismiss();
				}

			}

		}.execute();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Book book = (Book) parent.getAdapter().getItem(position);
		Intent i = new Intent(this, FullBookActivity.class);
		i.putExtra(FullBookActivity.EXTRA_BOOK_ID, book.getId());
		startActivity(i);
	}

	/**
	 * False shows the grid and true shows the list; the menu toggle flips it.
	 */
	private boolean isList;

	private void showListType(MenuItem type) {
		// The icon follows the mode now on screen: ic_list while the list is visible, ic_grid
		// while the grid is.
		if (isList) {
			gridView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			if (type != null) {
				type.setIcon(R.drawable.ic_list);
			}
		} else {
			gridView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			if (type != null) {
				type.setIcon(R.drawable.ic_grid);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only the exact Theme_Sherlock_Light style counts as light; with the default THEME the
		// comparison is false, so the non-inverse icons are used.
		boolean isLight = THEME == R.style.Theme_Sherlock_Light;
		MenuItem refresh = menu.add("Refresh");
		refresh.setIcon(isLight ? R.drawable.ic_refresh_inverse : R.drawable.ic_refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		refresh.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				asyncContent();
				// Returning true consumes the click here.
				return true;
			}
		});

		MenuItem search = menu.add("Search");
		search.setIcon(isLight ? R.drawable.ic_search_inverse : R.drawable.ic_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		search.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Opens BooksActivity in search mode with no id.
				startActivity(new Intent(getApplicationContext(), BooksActivity.class).putExtra(BooksActivity.EXTRA_LIST_TYPE, BooksActivity.SEARHCH));
				return false;
			}
		});

		// Declared final so the listener can pass it to showListType to update its icon.
		final MenuItem type = menu.add("List");
		type.setIcon(R.drawable.ic_grid);

		type.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		type.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Each tap flips the mode and updates the views and the icon; returning false lets
				// the click go on to onOptionsItemSelected, which only logs it before delegating.
				isList = !isList;
				showListType(type);
				return false;
			}
		});

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		LOG.d("item.getItemId()", item.getIcon(), item.getTitle(), item.getItemId());
		return super.onOptionsItemSelected(item);
	}

}
