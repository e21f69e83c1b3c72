// Small replacement, written for this app, of the utility library's Strings class (only what the app calls).
package com.foobnix.android.commons.util;

public class Strings {
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}
}
