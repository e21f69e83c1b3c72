// A small replacement of the document library's AppSharedPreferences, written for this app.
package com.foobnix.pdf.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AppSharedPreferences {

	private static final String RECENT = "recent";
	private final SharedPreferences prefs;

	public AppSharedPreferences(Context context) {
		prefs = context.getSharedPreferences("viewer", Context.MODE_PRIVATE);
	}

	/** Newest first, each once. */
	public List<Uri> getRecent() {
		List<Uri> recent = new ArrayList<Uri>();
		for (String uri : prefs.getString(RECENT, "").split("\n")) {
			if (uri.length() > 0) {
				recent.add(Uri.parse(uri));
			}
		}
		return recent;
	}

	void addRecent(Uri uri) {
		List<Uri> recent = getRecent();
		recent.remove(uri);
		recent.add(0, uri);
		prefs.edit().putString(RECENT, TextUtils.join("\n", recent)).commit();
	}
}
