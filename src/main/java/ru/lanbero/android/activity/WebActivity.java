/*
 * Hosts login and wallet top-up pages in a WebView and captures the session when login reaches a
 * success page. openLoginUrl and openAddMoney fill EXTRA_URL and EXTRA_TITLE, and onCreate loads
 * that URL with JavaScript and zoom controls on. WebClient checks each page start. On one of three
 * success addresses it calls saveCookie, which parses the site's cookies, stores them through
 * api.saveSession, calls api.updateUserInfo and closes the screen. The error address only shows a
 * toast. Back steps through the page history before leaving the screen.
 */
package ru.lanbero.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.foobnix.android.commons.util.KeyValueParser;
import com.foobnix.android.commons.util.LOG;

import java.util.Arrays;

public class WebActivity extends BaseActivity {

    /**
     * Intent keys read in onCreate; both static open helpers set them.
     */
    public static String EXTRA_URL = "EXTRA_URL";
    public static String EXTRA_TITLE = "EXTRA_TITLE";
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        webView = new WebView(this);
        setContentView(webView);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.requestFocus();

        webView.setWebViewClient(new WebClient());
        webView.setClickable(true);

        // Give the web view focus on touch so that its input fields get the keyboard
        webView.setOnTouchListener(new View.OnTouchListener() {

            // Returns false so the WebView still receives and handles the touch. Focus is only
            // requested, so its input fields can get the keyboard.
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                    break;
                }
                return false;
            }
        });

        // The page is loaded only after the client and touch listener are set, so the first page
        // start already reaches WebClient.
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));

    }

    /**
     * Builds the intent itself, so callers such as MainActivity need only a Context and no
     * knowledge of the keys.
     */
    public static void openLoginUrl(Context context){
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_URL, "https://api.bookclub.example/login.php");
        intent.putExtra(WebActivity.EXTRA_TITLE, "Авторизация");
        context.startActivity(intent);
    }
    
    public static void openAddMoney(Context context){
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WebActivity.EXTRA_URL, "https://api.bookclub.example/pay.php");
        intent.putExtra(WebActivity.EXTRA_TITLE, "Пополнение кошелька");
        context.startActivity(intent);
    }

    class WebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Runs for every page start, including redirects, so intermediate addresses are
            // checked too.
            LOG.d("url", url);
            String OK1 = "https://api.bookclub.example/login.php?status=ok";
            String OK2 = "https://sale.bookclub.example/room/";
            String OK3 = "https://www.bookclub.example/index.php";

            // Any of these pages means the login succeeded
            if (Arrays.asList(OK1, OK2, OK3).contains(url)) {
                // Matching is exact string equality. The login address with "?status=ok" matches,
                // but the same address with another parameter added does not.
                saveCookie(url);
                // Called after saveCookie returns, so the cookies are read and stored before the
                // screen closes.
                finish();

                Toast.makeText(WebActivity.this, "Вы вошли", Toast.LENGTH_SHORT)
                        .show();
            } else if (url.equals("https://www.bookclub.example/m/login.php?status=error")) {
                Toast.makeText(WebActivity.this,
                        "E-mail или пользователь неверный", Toast.LENGTH_SHORT)
                        .show();
            }
            // Every branch still reaches the base call, so pages keep loading whether or not they
            // matched.
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while the WebView has history; only with none left does
        // the key fall through and close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void saveCookie(String url) {
        if (url != null) {
            // The cookie string for the URL is parsed with ";" as the pair separator and "="
            // between name and value.
            String s = CookieManager.getInstance().getCookie(url);
            KeyValueParser kv = new KeyValueParser(s, ";", "=");

            String userid = kv.getValue("user_uid");
            String pass = kv.getValue("pass");
            String session = kv.getValue("PHPSESSID");
            // The three named cookie values are stored first, and updateUserInfo runs after them.
            api.saveSession(userid, pass, session);
            api.updateUserInfo();
        }
    }
}
