// Small replacement, written for this app, of the utility library's Res class (only what the app calls).
package com.foobnix.android.commons.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Res {
	public static boolean isOnline(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getStr(Context context, int id) {
		return context.getString(id);
	}
}
