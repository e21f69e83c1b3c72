/*
 * Shows one book's details, fetched by the id passed in EXTRA_BOOK_ID. onCreate puts up a
 * cancelable progress dialog and asks the api for the full book. The api callback stores the
 * result in fullBook, then on the UI thread either reports a missing book and finishes, or
 * inflates the layout and calls pupulateBook. pupulateBook fills the text, price, owner and cover
 * views and starts loading recommended books into a horizontal list. Tapping a recommended book
 * opens another instance of this activity, while the buy and download handlers read fullBook and
 * so depend on the load having completed.
 */
package ru.lanbero.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.foobnix.android.commons.util.Views;
import com.foobnix.android.commons.widget.HorizontalListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ru.lanbero.android.R;
import ru.lanbero.android.api.AppApi;
import ru.lanbero.android.api.AsyncProggress;
import ru.lanbero.android.api.IMG;
import ru.lanbero.android.model.Book;
import ru.lanbero.android.model.BookInfo;
import ru.lanbero.android.model.Format;
import ru.lanbero.android.model.FullBook;
import ru.lanbero.android.model.Level;
import ru.lanbero.android.model.Owner;

public class FullBookActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static final String EXTRA_BOOK_ID = "EXTRA_BOOK_ID";

	/**
	 * Set by the api callback; read by pupulateBook, onBuy and onDownload.
	 */
	private FullBook fullBook;
	private int bookID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing extra yields 0, which is passed to the api as is.
		bookID = getIntent().getIntExtra(EXTRA_BOOK_ID, 0);

		final ProgressDialog progress = new ProgressDialog(this);
		progress.setCancelable(true);
		progress.setMessage("Загрузка Книги");
		// Cancelling the dialog ends the activity, since no layout is set until the book arrives.
		progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				FullBookActivity.this.finish();
			}
		});
		progress.show();


		api.getFullBook(bookID, new AppApi.FullBookCallback() {


			@Override
			public void recive(final FullBook fullbook) {
				fullBook = fullbook;

				// The layout work is posted to the UI thread because views may only be touched
				// there; the field itself is assigned before posting.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (fullbook == null) {
							Toast.makeText(FullBookActivity.this, "Документ не найден или поврежден", Toast.LENGTH_SHORT).show();
							finish();
						} else {

							// The layout must be set before pupulateBook, which looks up every
							// view by id.
							setContentView(R.layout.full_book);
							pupulateBook();
						}
					}
				});
				if (progress != null) {
					progress.dismiss();
				}

			}
		});

	}

	public void pupulateBook() {

		final BookInfo bookInfo = fullBook.getBookInfo();

		if (fullBook == null || bookInfo == null) {
			finish();
			Toast.makeText(this, R.string.book_invalid_cant_shown, Toast.LENGTH_SHORT).show();
			return;
		}
		setTitle(R.string.book);

		// Each level of the book's context becomes one TextView appended to the contex layout; a
		// null context or null level list adds nothing.
		LinearLayout contxt = (LinearLayout) findViewById(R.id.contex);
		if (bookInfo.getContext() != null && bookInfo.getContext().getLevels() != null) {
			for (Level level : bookInfo.getContext().getLevels()) {
				final TextView child = new TextView(this);
				child.setText(level.getName());
				contxt.addView(child);
			}
		}

		LinearLayout add = (LinearLayout) findViewById(R.id.additional);
		// The first line of the additional block holds the publisher and the year of publication,
		// separated by a space.
		addText(add, String.format("%s %s", bookInfo.getPublisher(), bookInfo.getYear_publ()));

		// Each format adds its own line, but price2 is overwritten on every pass, so it ends up
		// showing the last format's price; with prices 100 then 150 it reads "150 руб.".
		for (Format format : fullBook.getFormats().getFormats()) {
			addText(add, String.format("Формат: %s %s Стоимость: %s руб.", format.getType(), format.getFilesize(), format.getPrice()));

			 Views.text(this, R.id.price2, String.format("%s руб.", format.getPrice()));
		}
		
		// Every owner adds " Last First.Parent." with a leading space; with no owners the string
		// stays empty and the view gets "<u></u>".
		String owners="";
		if(fullBook.getOwners()!=null && fullBook.getOwners().getOwners()!=null){
			for (Owner owner : fullBook.getOwners().getOwners()) {
				owners+=String.format(" %s %s.%s.", owner.getLast_name(),owner.getFirst_name(),owner.getParent_name());
			}
		}
		Views.text(this, R.id.owners, String.format("<u>%s</u>", owners));
		
		Views.text(this, R.id.title, String.format("<b>%s</b>", bookInfo.getTitle()));
		Views.text(this, R.id.annotatiom, bookInfo.getAnnotation());

		// The cover is loaded into the image view by the shared ImageLoader, using the app's IMG
		// options.
		ImageLoader.getInstance().displayImage(fullBook.getCover_url(), (ImageView) findViewById(R.id.image), IMG.OPTIONS());

		HorizontalListView list = (HorizontalListView) findViewById(R.id.horizontalList);
		List<Book> popularBooks = new ArrayList<Book>();
		// The adapter starts on an empty list that is filled once the background task is done.
		final ModelAdapter listAdapter = new ModelAdapter(this, R.layout.list_line_small, R.id.text, popularBooks);
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(this);

		// Recommended books for bookID are fetched in doInBackground and copied into the adapter's
		// list in onPostExecute, replacing its contents.
		new AsyncProggress(this, false) {
			List<Book> loaded;

			@Override
			protected Void doInBackground(Void... params) {

				loaded = api.getRecomenBooks(bookID);

				return super.doInBackground(params);
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// The list is changed directly rather than through the adapter, so
				// notifyDataSetChanged is needed for the list view to redraw.
				popularBooks.clear();
				popularBooks.addAll(loaded);
				listAdapter.notifyDataSetChanged();
			}

		};
	}

	/**
	 * Keeps ArrayAdapter's default text binding into R.id.text and adds a cover image to each row.
	 */
	class ModelAdapter extends ArrayAdapter<Book> {

		public ModelAdapter(Context context, int layout, int textViewResourceId, List<Book> objects) {
			super(context, layout, textViewResourceId, objects);
			setNotifyOnChange(true);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// super inflates or reuses the row and sets the item's text; the image for this
			// position's book is then loaded into the row.
			View view = super.getView(position, convertView, parent);
			Book item = getItem(position);
			ImageLoader.getInstance().displayImage(item.getImg(), (ImageView) view.findViewById(R.id.image), IMG.OPTIONS());
			return view;
		}

	}

	private void addText(LinearLayout l, String text) {
		TextView child = new TextView(this);
		child.setText(text);
		l.addView(child);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens a new details screen for the tapped recommended book, stacked on top of this one.
		Book book = (Book) parent.getAdapter().getItem(position);
		Intent i = new Intent(this, FullBookActivity.class);
		i.putExtra(FullBookActivity.EXTRA_BOOK_ID, book.getId());
		startActivity(i);
	}
	/**
	 * Opens the full recommendations list for the current book in BooksActivity.
	 */
	public void onRecomendation(View view){
		  Intent i = new Intent(this, BooksActivity.class);
		  i.putExtra(BooksActivity.EXTRA_ID,bookID);
		  i.putExtra(BooksActivity.EXTRA_LIST_TYPE, BooksActivity.RECOMENDATION);
		startActivity(i);
	}
	/**
	 * Adds the loaded book to the cart and goes straight to the basket screen.
	 */
	public void onBuy(View view){
		api.addToCart(fullBook);
		 startActivity(new Intent(this,BasketActivity.class));
	}
	/**
	 * Hands the book's ebook URL to whichever app handles ACTION_VIEW for it.
	 */
	public void onDownload(View view){
		  Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fullBook.getEbook_url()));
		   startActivity(browserIntent);
	}

}
