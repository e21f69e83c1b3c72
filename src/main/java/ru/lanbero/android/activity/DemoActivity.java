/*
 * Standalone test screen built in code: a vertical layout holds a Cookies button above a WebView.
 * The WebView has JavaScript and zoom turned on, accepts cookies and loads the site's mobile login
 * page. WebClient logs the cookie for each page as its load starts. showCookies runs at start and
 * on each button tap, and shows a toast built from a key/value string.
 */
package ru.lanbero.android.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.foobnix.android.commons.util.KeyValueParser;
import com.foobnix.android.commons.util.LOG;

public class DemoActivity extends Activity {

	WebView webView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);

		layout.setOrientation(LinearLayout.VERTICAL);

		Button b = new Button(this);
		b.setText("Cookies");
		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCookies();

			}
		});
		webView = new WebView(this);
		layout.addView(b);
		layout.addView(webView);

		setContentView(layout);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);

		webView.setWebViewClient(new WebClient());
		CookieManager.getInstance().setAcceptCookie(true);
		webView.loadUrl("http://www.books-portal.example/m/login.php");

		showCookies();

	}

	public void showCookies() {
		CookieManager c = CookieManager.getInstance();
		String cookie = c.getCookie("http://www.books-portal.example/m/login.php");

		// Pairs are split on ';' and keys from values on '='; the toast joins the user_uid and
		// pass values with no separator.
		KeyValueParser parse = new KeyValueParser(
				"user_uid=USER_UID_PLACEHOLDER; pass=PASSWORD_HASH_PLACEHOLDER;", ";", "=");

		Toast.makeText(this, parse.getValue("user_uid") + parse.getValue("pass"),
				Toast.LENGTH_SHORT).show();

	}

	class WebClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Reads the cookies for each URL as its load starts and logs them before the
			// superclass call.
			String cookie = CookieManager.getInstance().getCookie(url);
			LOG.d(cookie);
			super.onPageStarted(view, url, favicon);
		}
	}
}
