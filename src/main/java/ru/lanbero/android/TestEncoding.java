/*
 * Checks that a search returns a Cyrillic book title intact. It also keeps a manual request that
 * decodes the raw response itself; te2st2 lacks the "test" prefix, so JUnit 3 does not run it.
 */
package ru.lanbero.android;

import android.test.AndroidTestCase;

import com.foobnix.android.commons.util.LOG;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import ru.lanbero.android.api.AppApi;

public class TestEncoding extends AndroidTestCase {

    public void testEncoding() throws UnsupportedEncodingException {

        // If search returns null, get(0) throws and the test errors instead of failing the
        // assertion.
        assertEquals("Курс перевода (английский-русский язык)", (new AppApi(getContext())).search("Английский", 1).get(0).getName());
    }

    public void te2st2() throws ClientProtocolException, IOException {
        DefaultHttpClient client = new DefaultHttpClient();
        HttpGet req = new HttpGet("http://www.books-online.example/API/search.php?query=English&cnt=1");
        HttpResponse execute = client.execute(req);
        HttpEntity entity = execute.getEntity();
        String res = EntityUtils.toString(entity);
        // EntityUtils falls back to ISO-8859-1 when no charset is declared, so encoding back to
        // those bytes recovers the raw body for UTF-8 decoding.
        String res2 = new String(res.getBytes("ISO8859_1"), "UTF-8");
        LOG.d("Result", res2);

    }
}
