// Small replacement, written for this app, of the utility library's LOG class: writes its arguments to the Android log.
package com.foobnix.android.commons.util;

import android.text.TextUtils;
import android.util.Log;

public class LOG {
	public static void d(Object... args) {
		Log.d("LOG", TextUtils.join(", ", args));
	}
}
