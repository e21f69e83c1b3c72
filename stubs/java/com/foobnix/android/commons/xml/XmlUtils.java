// Small replacement, written for this app, of the utility library's XmlUtils: reads a model with Simple XML
// in non-strict mode; null for a null or unreadable text.
package com.foobnix.android.commons.xml;

import org.simpleframework.xml.core.Persister;

public class XmlUtils {
	public static <T> T toModel(String xml, Class<T> cls) {
		try {
			return new Persister().read(cls, xml, false);
		} catch (Exception e) {
			return null;
		}
	}
}
