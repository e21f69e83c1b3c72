/*
 * Lists the strings returned by api.getOwnerLetters() and opens OwnersActivity for the tapped one.
 * onCreate wires an empty list into ModelAdapter. The AsyncProggress subclass then fetches in
 * doInBackground, and onPostExecute appends the result to that same list and asks for a redraw. A
 * tap passes the chosen string on unchanged as OwnersActivity.EXTRA_LETTER.
 */
package ru.lanbero.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.foobnix.android.commons.util.Views;

import java.util.ArrayList;
import java.util.List;

import ru.lanbero.android.R;
import ru.lanbero.android.api.AsyncProggress;

public class OwnerLettersActivity extends BaseActivity implements
        OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.singe_list);

        ListView list = (ListView) findViewById(R.id.list);
        // final so the anonymous task can capture it. The adapter wraps this same list, so the
        // addAll in onPostExecute is what fills the screen.
        final List<String> ownerLetters = new ArrayList<String>();
        final ModelAdapter adapter = new ModelAdapter(this, R.layout.book_item,
                R.id.text, ownerLetters);
        // Covers changes made through the adapter. The direct addAll on the list still needs the
        // explicit notify below.
        adapter.setNotifyOnChange(true);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);

        setTitle(R.string.by_autors);

        new AsyncProggress(this) {
            List<String> loaded;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Only stores the result in a field. The list the adapter reads is changed later,
                // in onPostExecute.
                loaded = api.getOwnerLetters();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                ownerLetters.addAll(loaded);
                // Needed because ownerLetters was changed directly rather than through the
                // adapter.
                adapter.notifyDataSetChanged();
            }
        };

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The raw item string is sent as the letter, and OwnersActivity reads it back with
        // getStringExtra under the same key.
        String letter = (String) parent.getAdapter().getItem(position);
        Intent intent = new Intent(this, OwnersActivity.class);
        intent.putExtra(OwnersActivity.EXTRA_LETTER, letter);
        startActivity(intent);
    }

    class ModelAdapter extends ArrayAdapter<String> {

        public ModelAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            String item = getItem(position);
            // Writes the item string into R.id.text, the same view id the adapter was built with.
            Views.text(view, R.id.text, item);
            return view;
        }
    }
}
