/*
 * Basket screen: shows the basket list newest-first through BasketBookAdapter and switches the
 * login, pay and logout buttons by the API's auth state. It fills two text lines, one with the
 * user's account details and one with the book count and price. Each price or balance figure comes
 * from a fresh api.getUserInfo callback. updateBooks saves the computed total in totalPrice, and
 * onBuy compares it with the balance before passing the whole basket to api.dowloadBooks. The
 * handlers taking a View serve as button click handlers.
 */
package ru.lanbero.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.foobnix.android.commons.util.Views;
import com.foobnix.pdf.info.ResultResponse;

import java.util.Collections;

import ru.lanbero.android.R;
import ru.lanbero.android.adapter.BasketBookAdapter;
import ru.lanbero.android.model.FullBook;
import ru.lanbero.android.model.UserInfo;

public class BasketActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private BasketBookAdapter listAdapter;
	/**
	 * Total from the last updateBooks callback; onBuy relies on it, so it stays 0 until the first
	 * answer arrives.
	 */
	double totalPrice = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Корзина");
		setContentView(R.layout.basket);
		// Only toggles buttons here and, when logged in, starts an async fetch of the account
		// line.
		updateOuth();
		// Reverses the held list in place so that books added last come first in the adapter.
		Collections.reverse(basket);

		ListView list = (ListView) findViewById(R.id.basketList);

		listAdapter = new BasketBookAdapter(BasketActivity.this, R.layout.list_line, basket);

		// Wrapped in runOnUiThread so the adapter may fire it from any thread; each signal
		// recomputes the count and price summary.
		listAdapter.setOnUpdate(new Runnable() {

			@Override
			public void run() {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						updateBooks();

					}
				});

			}
		});
		list.setAdapter(listAdapter);
		list.setDividerHeight(50);
		list.setDivider(null);
		list.setOnItemClickListener(this);
		updateBooks();
	};

	public void updateOuth() {
		if (api.isAuth()) {
			updateMoneyString();
			Views.gone(BasketActivity.this, R.id.buttonLogin);
			Views.visible(BasketActivity.this, R.id.buttonPay);
			Views.visible(BasketActivity.this, R.id.buttonLogout);
		} else {
			// Logged out: the account line is replaced by a login prompt and only the login button
			// stays visible.
			Views.text(BasketActivity.this, R.id.infoLine1, "Вам необходимо авторизоваться");
			Views.visible(BasketActivity.this, R.id.buttonLogin);
			Views.gone(BasketActivity.this, R.id.buttonPay);
			Views.gone(BasketActivity.this, R.id.buttonLogout);
		}
	}

	protected void onResume() {
		super.onResume();
		updateOuth();

	};

	private void updateMoneyString() {
		api.getUserInfo(new ResultResponse<UserInfo>() {
			@Override
			public void onResult(UserInfo it) {
				StringBuilder builder = new StringBuilder();
				// Each name part present is followed by a space and the parent name by a dot. For
				// example, first name Ann with last name, parent name and job null gives the face
				// string in bold, then " Ann ", then the free-book and balance parts.
				builder.append("<b>" + it.getFaceStr() + "</b>");
				builder.append(" ");
				if (it.getFirstName() != null) {
					builder.append(it.getFirstName());
					builder.append(" ");
				}
				if (it.getLastName() != null) {
					builder.append(it.getLastName());
					builder.append(" ");
				}
				if (it.getParentName() != null) {
					builder.append(it.getParentName());
					builder.append(".");
				}
				if (it.getJob() != null) {
					builder.append(" " + it.getJob() + ".");
				}
				// The free-books sentence appears only for a positive count; the balance sentence
				// is always added.
				if (it.getCnt() > 0) {
					builder.append(" Доступно <b>" + it.getCnt() + "</b> бесплатных для скачивания книг.");
				}

				builder.append(" На счету <b>" + it.getMoney() + "</b> руб.");

				Views.text(BasketActivity.this, R.id.infoLine1, builder.toString());
			}
		});

	}

	public void updateBooks() {
		api.getUserInfo(new ResultResponse<UserInfo>() {
			@Override
			public void onResult(UserInfo it) {
				// Reset on each callback, since updateBooks runs again after every change.
				totalPrice = 0;
				int cnt = 0;
				int free = it.getCnt();
				// the first books up to the free limit cost nothing
				for (FullBook book : basket) {
					cnt++;
					// With free = 2 and three books priced 50, 80 and 120, cnt first exceeds 2 on
					// the third book, so totalPrice is 120; a free count of 0 or below charges
					// every book.
					if (cnt > free) {
						totalPrice += book.getBookPrice();
					}
				}

				if (basket.isEmpty()) {
					Views.text(BasketActivity.this, R.id.textbookline, "Корзина пуста");
				} else {
					// Both values go through %s, so the double total prints in Java's default
					// form, e.g. 120.0.
					Views.text(BasketActivity.this, R.id.textbookline,
							String.format("Книг: <b>%s</b>, стоимость: <b>%s</b> рублей", basket.size(), totalPrice));
				}

			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Adapter adapter = parent.getAdapter();
		FullBook book = (FullBook) adapter.getItem(position);
		Intent i = new Intent(BasketActivity.this, FullBookActivity.class);
		i.putExtra(FullBookActivity.EXTRA_BOOK_ID, book.getId());
		startActivity(i);

	};

	public void onClean(View v) {
		// Clearing the list and notifying the adapter keeps the rows in step; the summary shows
		// the empty text and totalPrice drops to 0 once the callback returns.
		basket.clear();
		listAdapter.notifyDataSetChanged();
		updateBooks();
	};

	public void onBuy(View v) {
		api.getUserInfo(new ResultResponse<UserInfo>() {
			@Override
			public void onResult(UserInfo it) {
				// Uses totalPrice as last computed by updateBooks; it is not recalculated here.
				if (totalPrice > it.getMoney()) {

					Toast.makeText(BasketActivity.this,
							"Недостаточно денег для покупки, пополните счет", Toast.LENGTH_SHORT).show();
				} else {

					api.dowloadBooks(BasketActivity.this, basket, new Runnable() {

						@Override
						public void run() {
							// After the download callback the basket rows are emptied and the user
							// is sent to the MY_BOOKS list.
							listAdapter.clear();
							listAdapter.notifyDataSetChanged();

							Intent i = new Intent(BasketActivity.this, BooksActivity.class);
							i.putExtra(BooksActivity.EXTRA_LIST_TYPE, BooksActivity.MY_BOOKS);
							startActivity(i);

						}
					});
				}
			}
		});

	};

	public void onPay(View v) {
		WebActivity.openAddMoney(this);
	};

	public void onLogin(View v) {
		WebActivity.openLoginUrl(this);
	};

	public void onLogout(View v) {
		// Buttons and the account line are refreshed straight after logout, from the new auth
		// state.
		api.logout();
		updateOuth();
	};

}
