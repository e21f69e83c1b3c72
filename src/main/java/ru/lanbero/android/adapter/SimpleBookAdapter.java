/*
 * Lists catalogue books with author, name, price and cover. Unless the adapter is marked as the
 * user's own books, each row has a button that adds the book to the basket through AppApi.
 */
package ru.lanbero.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.foobnix.android.commons.util.Strings;
import com.foobnix.android.commons.util.Views;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ru.lanbero.android.R;
import ru.lanbero.android.api.AppApi;
import ru.lanbero.android.api.IMG;
import ru.lanbero.android.model.Book;

public class SimpleBookAdapter extends ArrayAdapter<Book> {
	private final AppApi api;
	private final Context context;
	/**
	 * Read on every getView, so set it before the list is drawn, or redraw after changing it.
	 */
	private boolean isMyBooks = false;

	public SimpleBookAdapter(Context context, int resource, List<Book> objects, AppApi api) {
		super(context, resource, R.id.text, objects);
		this.context = context;
		this.api = api;
		setNotifyOnChange(true);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		final Book item = getItem(position);

		// The author, empty when null, goes in bold before the name.
		Views.text(view, R.id.text, String.format("<b>%s</b> %s", Strings.nullToEmpty(item.getAuth()), item.getName()));
		Views.text(view, R.id.price, String.format("Цена: <b>%s</b> руб.", item.getCost())).setVisibility(View.VISIBLE);

		ImageLoader.getInstance().displayImage(item.getImg(), (ImageView) view.findViewById(R.id.image), IMG.OPTIONS());

		if (!isMyBooks) {
			Views.text(view, R.id.toCart, "+ В корзину").setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// addToCart fetches the full book first and adds it later on the handler's
					// thread, so the toast shows before the book is in the basket.
					api.addToCart(item);
					Toast.makeText(context, "Книга добавлена в корзину", Toast.LENGTH_SHORT).show();
				}
			});

		} else {
			Views.gone(view, R.id.toCart);
		}

		return view;
	}

	public boolean isMyBooks() {
		return isMyBooks;
	}

	public void setMyBooks(boolean isMyBooks) {
		this.isMyBooks = isMyBooks;
	}
}
