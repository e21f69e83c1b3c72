// Small replacement, written for this app, of the utility library's Prefs class (only what the app calls):
// boolean values kept in the SharedPreferences named at start.
package com.foobnix.android.commons.pref;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
	private static SharedPreferences prefs;

	public static void initPrefs(Context context, String name) {
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static class Bool {
		public static boolean get(String key) {
			return prefs.getBoolean(key, false);
		}

		public static void put(String key, boolean value) {
			prefs.edit().putBoolean(key, value).apply();
		}
	}
}
