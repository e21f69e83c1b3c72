/*
 * Lists basket books with title, owner names, price and cover, and gives each row a remove button.
 * Removing a book drops it from the list the adapter was built with, refreshes the rows, and then
 * runs the optional onUpdate callback.
 */
package ru.lanbero.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.foobnix.android.commons.util.Views;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ru.lanbero.android.R;
import ru.lanbero.android.api.IMG;
import ru.lanbero.android.model.FullBook;
import ru.lanbero.android.model.Owner;

public class BasketBookAdapter extends ArrayAdapter<FullBook> {
	/**
	 * The same list handed to ArrayAdapter, so removing from it changes what the adapter shows and
	 * the caller's list too.
	 */
	private final List<FullBook> objects;
	private Runnable onUpdate;

	public BasketBookAdapter(Context context, int resource, List<FullBook> objects) {
		super(context, resource, R.id.text, objects);
		this.objects = objects;
		setNotifyOnChange(true);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		FullBook item = getItem(position);

		Views.text(view, R.id.text, item.getBookInfo().getTitle());
		String owners = "";
		if (item.getOwners() != null && item.getOwners().getOwners() != null) {

			for (Owner owner : item.getOwners().getOwners()) {
				// Each owner adds one piece; e.g. last "Ivanov", first "I" and parent "P" add "
				// Ivanov I.P.".
				owners = owners + String.format(" %s %s.%s.", owner.getLast_name(), owner.getFirst_name(),
						owner.getParent_name());
			}

		}

		Views.text(view, R.id.autor, owners);
		Views.text(view, R.id.textPrice, String.format("Цена: <b>%s</b> руб.", item.getBookPrice())).setVisibility(
				View.VISIBLE);

		Views.text(view, R.id.toCart, getContext().getString(R.string.remove)).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Removes by the position captured when this row was built;
						// notifyDataSetChanged then redraws the rows, giving each a listener with
						// its current position.
						objects.remove(position);
						notifyDataSetChanged();
						// A null onUpdate means nothing else runs after a removal.
						if (onUpdate != null) {
							onUpdate.run();
						}
					}
				});

		ImageLoader.getInstance().displayImage(item.getCover_url(), (ImageView) view.findViewById(R.id.image),
				IMG.OPTIONS());

		return view;
	}

	public Runnable getOnUpdate() {
		return onUpdate;
	}

	public void setOnUpdate(Runnable onUpdate) {
		this.onUpdate = onUpdate;
	}

}
