// Small replacement, written for this app, of the utility library's GeneralRequestHelper: GET requests on one
// thread-safe DefaultHttpClient (its cookie store is the app's); bodies in the charset the answer names, else ISO-8859-1.
package com.foobnix.android.commons.http;

import com.foobnix.android.commons.util.LOG;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.util.EntityUtils;

public class GeneralRequestHelper {
	private final DefaultHttpClient client = new DefaultHttpClient(new PoolingClientConnectionManager());

	public GeneralRequestHelper() {
		// A cookie set for a domain (".host.example") is sent to that domain's hosts, as on the platform's client.
		client.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.NETSCAPE);
	}

	public DefaultHttpClient getClient() {
		return client;
	}

	/** The body of a 2xx answer; null for any other answer or a failed request. */
	public String get(String url) {
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			String body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "ISO-8859-1");
			return isOk(response) ? body : null;
		} catch (Exception e) {
			LOG.d("GET failed", url, e);
			return null;
		}
	}

	public String get(String url, List<? extends NameValuePair> params, String encoding) {
		return get(url + "?" + URLEncodedUtils.format(params, encoding));
	}

	public void download(String url, File file) {
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			byte[] body = EntityUtils.toByteArray(response.getEntity());
			if (isOk(response)) {
				FileOutputStream out = new FileOutputStream(file);
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
		} catch (Exception e) {
			LOG.d("Download failed", url, e);
		}
	}

	private static boolean isOk(HttpResponse response) {
		return response.getStatusLine().getStatusCode() / 100 == 2;
	}
}
