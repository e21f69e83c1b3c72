/*
 * Tests session detection against the server in two ways. One goes through AppApi with a preset
 * session cookie. The other uses a hand-built HttpClient that sends a PHPSESSID cookie to the
 * isauth endpoint. Both pass only if the cookie value is a session the server accepts.
 */
package ru.lanbero.android;

import android.test.AndroidTestCase;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import ru.lanbero.android.api.AppApi;

public class TestLoginAPI extends AndroidTestCase {

    AppApi api;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
    }

    public void testIsOuth() throws ParseException, ClientProtocolException, IOException {
        // The api is built here rather than in setUp, so the cookie is set on an instance used
        // only by this test.
        api = new AppApi(getContext());
        api.setCookie("YOUR_SESSION_ID");
        assertTrue(api.isAuth());
    }

    public void test2() throws ClientProtocolException, IOException {
        CookieStore cookieStore = new BasicCookieStore();

        BasicClientCookie cookie = new BasicClientCookie("PHPSESSID", "YOUR_SESSION_ID");
        // The leading dot lets the cookie match the www host and other subdomains of the domain.
        cookie.setDomain(".books-online.example");
        cookieStore.addCookie(cookie);

        HttpParams params = new BasicHttpParams();

        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", PlainSocketFactory.getSocketFactory(), 443));

        // The thread-safe manager needs the scheme registry to know which port and socket factory
        // each scheme uses; only the http URL below is requested.
        ClientConnectionManager cm = new ThreadSafeClientConnManager(params, registry);

        DefaultHttpClient httpclient = new DefaultHttpClient(cm, params);
        httpclient.setCookieStore(cookieStore);

        HttpGet httpget = new HttpGet("http://www.books-online.example/API/api.php?what=isauth");
        HttpResponse response = httpclient.execute(httpget);
        // Any occurrence of "true" in the body passes, since this is a substring check, not a
        // parse.
        assertTrue(EntityUtils.toString(response.getEntity()).contains("true"));
    }

    /**
     * The underscore prefix keeps JUnit 3 from running this empty method.
     */
    public void _testInfo() {
    }

}
