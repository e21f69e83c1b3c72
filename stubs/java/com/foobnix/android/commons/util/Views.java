// Small replacement, written for this app, of the utility library's Views class (only what the app calls):
// find a view by id, show/hide it, set a TextView's text with its HTML tags shown as formatting.
package com.foobnix.android.commons.util;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

public class Views {
	public static TextView get(Activity activity, int id) {
		return (TextView) activity.findViewById(id);
	}

	public static TextView text(View view, int id, String text) {
		return text((TextView) view.findViewById(id), text);
	}

	public static TextView text(Activity activity, int id, String text) {
		return text(get(activity, id), text);
	}

	private static TextView text(TextView view, String text) {
		view.setText(Html.fromHtml(Strings.nullToEmpty(text)));
		return view;
	}

	public static void gone(View view, int id) {
		view.findViewById(id).setVisibility(View.GONE);
	}

	public static void gone(Activity activity, int id) {
		activity.findViewById(id).setVisibility(View.GONE);
	}

	public static void visible(Activity activity, int id) {
		activity.findViewById(id).setVisibility(View.VISIBLE);
	}
}
