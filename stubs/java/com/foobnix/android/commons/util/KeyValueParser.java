// Small replacement, written for this app, of the utility library's KeyValueParser: parses "k1=v1; k2=v2" text
// (pairs split by pairSeparator, each at its first keyValueSeparator; keys and values trimmed).
package com.foobnix.android.commons.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class KeyValueParser {
	private final Map<String, String> values = new HashMap<String, String>();

	public KeyValueParser(String text, String pairSeparator, String keyValueSeparator) {
		if (text == null) {
			return;
		}
		for (String pair : text.split(Pattern.quote(pairSeparator))) {
			int i = pair.indexOf(keyValueSeparator);
			if (i >= 0) {
				values.put(pair.substring(0, i).trim(), pair.substring(i + keyValueSeparator.length()).trim());
			}
		}
	}

	public String getValue(String key) {
		return values.get(key);
	}
}
