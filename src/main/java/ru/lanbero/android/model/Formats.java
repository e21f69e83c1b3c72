/*
 * Simple XML mapping of a formats element with any number of inline format entries; null when
 * none.
 */
package ru.lanbero.android.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "formats")
public class Formats {
    @ElementList(inline = true, required = false)
    private List<Format> formats;

    public List<Format> getFormats() {
        return formats;
    }
}
