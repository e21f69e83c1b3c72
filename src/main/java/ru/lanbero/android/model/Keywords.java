/*
 * Simple XML mapping of a book's keywords as plain strings, one per keyword element; getKeywords
 * is null when there are none.
 */
package ru.lanbero.android.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * <keywords><keyword>?</keyword>...</keywords>
 */
@Root(name = "keywords")
public class Keywords {
    @ElementList(inline = true, entry = "keyword", required = false)
    private List<String> keywords;

    public List<String> getKeywords() {
        return keywords;
    }
}
