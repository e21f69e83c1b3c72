/*
 * Base class for the app's screens. onCreate applies the static THEME, then takes the shared
 * AppApi and basket list from BiblioApplication and turns on the action bar's home/up button.
 * onCreateOptionsMenu always adds basket and search items. It adds refresh and grid/list items
 * only when a subclass overrides isShowRefresh or isShowGridList to return true. The grid/list
 * choice is a boolean preference under IS_GRID, read by every subclass, and tapping the toggle
 * calls the onGrid or onList hook so the subclass can swap its views.
 */
package ru.lanbero.android.activity;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.foobnix.android.commons.pref.Prefs;
import com.foobnix.android.commons.util.LOG;

import java.util.List;

import ru.lanbero.android.BiblioApplication;
import ru.lanbero.android.R;
import ru.lanbero.android.api.AppApi;
import ru.lanbero.android.model.FullBook;

public class BaseActivity extends SherlockActivity {

	/**
	 * Preference key for the grid/list mode; because it goes through the shared Prefs store, all
	 * subclasses read and write the same value.
	 */
	private static final String IS_GRID = "IS_GRID";

	/**
	 * Taken from the application in onCreate, so it is null before super.onCreate has run in a
	 * subclass.
	 */
	protected List<FullBook> basket;
	/**
	 * Public and static so it can be set for all screens, but it is read only in onCreate, so a
	 * change affects screens created afterwards.
	 */
	public static int THEME = R.style.Theme_Sherlock_Light_DarkActionBar_ForceOverflow;
	protected AppApi api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setTheme has to come before super.onCreate and before any content view is set, or the
		// window is built with the previous theme.
		setTheme(THEME);
		super.onCreate(savedInstanceState);
		api = ((BiblioApplication) getApplication()).getApi();
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		basket = ((BiblioApplication) getApplication()).getBasket();
	}

	public boolean isGrid() {
		return Prefs.Bool.get(IS_GRID);
	}

	public void setIsGrid(boolean isGrid) {
		Prefs.Bool.put(IS_GRID, isGrid);
	}

	public boolean isShowRefresh() {
		return false;
	}

	public boolean isShowGridList() {
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		if (isShowRefresh()) {
			MenuItem refresh = menu.add(R.string.refresh);
			refresh.setIcon(R.drawable.ic_refresh).setShowAsAction(
					MenuItem.SHOW_AS_ACTION_ALWAYS);
			// This listener only consumes the click; it starts no reload.
			refresh.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem item) {

					return true;
				}
			});
		}

		MenuItem basket = menu.add(R.string.basket);
		basket.setIcon(R.drawable.shopping_cart).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS);
		basket.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {

				Intent i = new Intent(getApplicationContext(),
						BasketActivity.class);
				startActivity(i);

				// Returning false leaves the click unconsumed, so onOptionsItemSelected still
				// runs; these items have icons, so its home branch is skipped there.
				return false;
			}
		});

		MenuItem search = menu.add(R.string.search);
		search.setIcon(R.drawable.ic_search).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS);
		search.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {

				Intent i = new Intent(getApplicationContext(),
						BooksActivity.class);
				i.putExtra(BooksActivity.EXTRA_LIST_TYPE, BooksActivity.SEARHCH);
				startActivity(i);

				return false;
			}
		});

		if (isShowGridList()) {

			// The title stays "List" in both modes; only the icon shows the current mode.
			final MenuItem type = menu.add("List");
			if (isGrid()) {
				type.setIcon(R.drawable.ic_grid);
			} else {
				type.setIcon(R.drawable.ic_list);
			}
			type.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			type.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// Flips the stored flag, then reads it back to pick the icon and hook: in list
					// mode (false) the flag becomes true, the grid icon is set and onGrid is
					// called.
					setIsGrid(!isGrid());

					if (isGrid()) {
						type.setIcon(R.drawable.ic_grid);
						onGrid();
					} else {
						type.setIcon(R.drawable.ic_list);
						onList();
					}

					return false;
				}
			});
		}

		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Empty hooks; only subclasses that enable the toggle need to override them.
	 */
	protected void onList() {

	}

	protected void onGrid() {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// the home/up item has no icon
		if (item.getIcon() == null) {
			// Any item without an icon takes this branch, not just home; a new MainActivity is
			// started and super is still called below.
			startActivity(new Intent(this, MainActivity.class));
		}

		LOG.d("item.getItemId()", item.getIcon(), item.getTitle(), item.getItemId());
		return super.onOptionsItemSelected(item);
	}
}
