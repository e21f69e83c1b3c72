/*
 * Shows the owners for one letter, received as EXTRA_LETTER, and opens the tapped owner's books.
 * onCreate wires an empty items list into ModelAdapter. A background AsyncProggress then calls
 * api.getOwnersByLetter(letter), and onPostExecute appends the results and redraws. A tap sends
 * the owner's id with the OWNER list type to BooksActivity.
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
import ru.lanbero.android.activity.text.Texts;
import ru.lanbero.android.api.AsyncProggress;
import ru.lanbero.android.model.Owner;

public class OwnersActivity extends BaseActivity implements OnItemClickListener {

    /**
     * The intent key OwnerLettersActivity uses to pass the chosen letter.
     */
    public static final String EXTRA_LETTER = "EXTRA_LETTER";
    private List<Owner> items;
    private ModelAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.singe_list);

        ListView list = (ListView) findViewById(R.id.list);
        // Read once and captured by the task. If the extra is absent this is null and is passed to
        // getOwnersByLetter as is.
        final String letter = getIntent().getStringExtra(EXTRA_LETTER);


        // The adapter holds this list, so items must stay the same object. Rows appear only after
        // loaded is appended to it.
        items = new ArrayList<Owner>();
        adapter = new ModelAdapter(this, R.layout.book_item, R.id.text, items);
        adapter.setNotifyOnChange(true);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);

        new AsyncProggress(this) {
            List<Owner> loaded;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Runs in doInBackground and only fills the field. The shared list is touched
                // afterwards, in onPostExecute.
                loaded = api.getOwnersByLetter(letter);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                items.addAll(loaded);
                // items was changed directly, which setNotifyOnChange does not see, so the redraw
                // is requested explicitly.
                adapter.notifyDataSetChanged();
            }
        };

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Owner owner = (Owner) parent.getAdapter().getItem(position);
        Intent intent = new Intent(this, BooksActivity.class);
        // Sends EXTRA_ID together with the OWNER list type. The list buttons on MainActivity send
        // only a type.
        intent.putExtra(BooksActivity.EXTRA_ID, owner.getId());
        intent.putExtra(BooksActivity.EXTRA_LIST_TYPE, BooksActivity.OWNER);
        startActivity(intent);

    }

    class ModelAdapter extends ArrayAdapter<Owner> {
        public ModelAdapter(Context context, int resource, int textViewResourceId, List<Owner> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            Owner item = getItem(position);
            // The label comes from Texts.getOwnerAsString, and it overwrites the text
            // super.getView put into R.id.text.
            Views.text(view, R.id.text, Texts.getOwnerAsString(item));
            return view;
        }
    }

}
