/*
 * Simple XML mapping of a genres list made of inline genre elements; the list is null when empty.
 */
package ru.lanbero.android.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "genres")
public class Genres {
    @ElementList(inline = true, required = false)
    private List<Genre> genres;

    public List<Genre> getGenres() {
        return genres;
    }
}
