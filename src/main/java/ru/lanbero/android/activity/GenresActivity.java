/*
 * Browses the catalog as a two-level list of genres. onCreate shows the root genres, fetched with
 * id 0. Tapping a genre whose parent is 0 replaces the shared items list with its children, and
 * tapping any other genre opens BooksActivity for that catalog. Both loads fill items in
 * onPostExecute and then call notifyDataSetChanged on the adapter bound to that list.
 */
package ru.lanbero.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.foobnix.android.commons.util.LOG;
import com.foobnix.android.commons.util.Views;

import java.util.ArrayList;
import java.util.List;

import ru.lanbero.android.R;
import ru.lanbero.android.api.AsyncProggress;
import ru.lanbero.android.model.Genre;

public class GenresActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * The backing list of the adapter; it is changed in place so the adapter keeps the same
	 * reference.
	 */
	private List<Genre> items;
	private ModelAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.singe_list);
		items = new ArrayList<Genre>();

		ListView list = (ListView) findViewById(R.id.list);
		adapter = new ModelAdapter(this, R.layout.book_item, R.id.text, items);
		adapter.setNotifyOnChange(true);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);

		new AsyncProggress(this) {
			List<Genre> loaded;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {

				// 0 is used as the root id, matching the parent value that marks top-level genres
				// in onItemClick.
				loaded = api.getAllCatalogsById(0);

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				// The first load appends to the still-empty list rather than clearing it.
				items.addAll(loaded);
				adapter.notifyDataSetChanged();
			}

		};

		setTitle(R.string.genres);

	}

	class ModelAdapter extends ArrayAdapter<Genre> {

		public ModelAdapter(Context context, int layout, int textViewResourceId, List<Genre> objects) {
			super(context, layout, textViewResourceId, objects);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			// Replaces the default text with the genre's name.
			Views.text(view, R.id.text, getItem(position).getName());
			return view;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LOG.d("Click");
		Genre genre = (Genre) parent.getAdapter().getItem(position);

		// A parent of 0 marks a top-level genre, whose children are opened in place; any other
		// genre leads to its books.
		if (genre.getParent() == 0) {
			final int genreId = genre.getId();
			// The children are asked for off the UI thread and shown on it.
			new AsyncProggress(this) {
				List<Genre> loaded;

				@Override
				protected Void doInBackground(Void... params) {
					loaded = api.getAllCatalogsById(genreId);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					// The children replace the whole current list.
					items.clear();
					items.addAll(loaded);
					adapter.notifyDataSetChanged();
				}
			};
		} else {
			// Other genres open the book list in CATALOG mode with the genre's id.
			Intent i = new Intent(this, BooksActivity.class);
			i.putExtra(BooksActivity.EXTRA_ID, genre.getId());
			i.putExtra(BooksActivity.EXTRA_LIST_TYPE, BooksActivity.CATALOG);
			startActivity(i);
		}
	}

}
