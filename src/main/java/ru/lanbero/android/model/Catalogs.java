package ru.lanbero.android.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * All catalogue sections, each a genre element with its parent.
 */
@Root(name = "catalogs")
public class Catalogs {
    @ElementList(inline = true, required = false)
    private List<Genre> genres;

    public List<Genre> getGenres() {
        return genres;
    }
}
