/*
 * Shows a grid of books that asyncUpdate loads in the background, choosing one api call by a
 * list-type string and an id. onCreate hides the search area, starts the POPULAR load and binds
 * the adapter to items. onSearch reruns the load in SEARHCH mode, using the query in the text
 * field. Each load collects into a fresh list off the UI thread; onPostExecute then closes the
 * keyboard and replaces the contents of items.
 */
package ru.lanbero.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.foobnix.android.commons.util.Keyboards;
import com.foobnix.android.commons.util.LOG;
import com.foobnix.android.commons.util.Strings;
import com.foobnix.android.commons.util.Views;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ru.lanbero.android.BiblioApplication;
import ru.lanbero.android.R;
import ru.lanbero.android.api.AppApi;
import ru.lanbero.android.api.IMG;
import ru.lanbero.android.model.Book;

public class GridActivity extends Activity implements AdapterView.OnItemClickListener {

	private List<Book> items;
	private ModelAdapter adapter;

	protected AppApi api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid);
		api = ((BiblioApplication) getApplication()).getApi();


		// The type is fixed to POPULAR here, so only the id is read from the intent, defaulting to
		// 0.
		String type = POPULAR;
		int id = getIntent().getIntExtra(EXTRA_ID, 0);

		LOG.d("get type", type);

		items = new ArrayList<Book>();

		Views.gone(this, R.id.searchArea);

		// The load starts before the adapter is created, but onPostExecute runs on the UI thread
		// only after onCreate returns, and by then adapter is set.
		asyncUpdate(type,id);

		GridView list = (GridView) findViewById(R.id.gridview);
		adapter = new ModelAdapter(this, R.layout.grid_line, R.id.text, items);
		adapter.setNotifyOnChange(true);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	public void asyncUpdate(final String type,final int id) {

		new AsyncTask<Void, Void, Void>() {
			// Filled off the UI thread; the adapter's list takes it over in onPostExecute.
			List<Book> loaded = new ArrayList<Book>();

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {

				// Types are compared with equals; an unknown type matches no branch and leaves
				// loaded empty, so the grid is cleared.
				if (POPULAR.equals(type)) {
					List<Book> popularBooks = api.popularBooks();
					// A null api result is skipped, which also leaves loaded empty.
					if (popularBooks != null) {
						loaded.addAll(popularBooks);
					}
				} else if (NEW.equals(type)) {
					List<Book> newBooks = api.newBooks();
					if (newBooks != null) {
						loaded.addAll(newBooks);
					}
				} else if (OWNER.equals(type)) {
					// The OWNER, GENRE and RECOMENDATION branches pass the id that was given to
					// asyncUpdate.
					List<Book> newBooks = api.getBooksByOwner(id);
					if (newBooks != null) {
						loaded.addAll(newBooks);
					}

				}else if (GENRE.equals(type)) {
					List<Book> newBooks = api.getBooksByGenre(id);
					if (newBooks != null) {
						loaded.addAll(newBooks);
					}
				}
				else if (RECOMENDATION.equals(type)) {
					List<Book> newBooks = api.getRecomenBooks(id);
					if (newBooks != null) {
						loaded.addAll(newBooks);
					}

				} else if (SEARHCH.equals(type)) {

					// The query is read again here, so an empty field leads to an empty grid
					// rather than an api call; 30 is passed as the second argument to search.
					String q = Views.get(GridActivity.this, R.id.searchText).getText().toString();
					if (!Strings.isNullOrEmpty(q)) {
						List<Book> search = api.search(q, 30);
						if (search != null) {
							loaded.addAll(search);

						}

					}

				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Closes the keyboard, which a search may have left open, before the results are
				// shown.
				Keyboards.close(GridActivity.this);
				items.clear();
				items.addAll(loaded);
				adapter.notifyDataSetChanged();
			}

		}.execute();

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Asks for a 32-bit RGBA window format once the window is attached.
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	/**
	 * Keeps ArrayAdapter's default text binding into R.id.text and loads a cover image into each
	 * row.
	 */
	class ModelAdapter extends ArrayAdapter<Book> {

		public ModelAdapter(Context context, int layout, int textViewResourceId, List<Book> objects) {
			super(context, layout, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			Book item = getItem(position);
			ImageLoader.getInstance().displayImage(item.getImg(), (ImageView) view.findViewById(R.id.image), IMG.OPTIONS());
			return view;
		}

	}

	/**
	 * Empty input only shows a toast; otherwise the grid is reloaded in search mode with id 0.
	 */
	public void onSearch(View view) {

		String q = Views.get(this, R.id.searchText).getText().toString();
		if (Strings.isNullOrEmpty(q)) {
			Toast.makeText(this, "empty field", Toast.LENGTH_SHORT).show();
		} else {
			asyncUpdate(SEARHCH,0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the details screen for the tapped book.
		Book book = (Book) parent.getAdapter().getItem(position);
		Intent i = new Intent(this, FullBookActivity.class);
		i.putExtra(FullBookActivity.EXTRA_BOOK_ID, book.getId());
		startActivity(i);
	}

	/**
	 * Names of intent extra keys; EXTRA_ID supplies the id that onCreate reads.
	 */
	public static String EXTRA_LIST_TYPE = "EXTRA_LIST_TYPE";
	public static String EXTRA_ID = "EXTRA_ID";

	/**
	 * List-type values that asyncUpdate matches with equals.
	 */
	public static String SEARHCH = "SEARHCH";
	public static String POPULAR = "POPULAR";
	public static String NEW = "NEW";

	public static String GENRE = "GENRE";
	public static String OWNER = "OWNER";

	public static String RECOMENDATION = "RECOMENDATION";

}
