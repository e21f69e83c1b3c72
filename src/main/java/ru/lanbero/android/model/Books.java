package ru.lanbero.android.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A book list answer. Without any book element the list stays null.
 */
@Root(name = "books")
public class Books {
    @ElementList(inline = true, required = false)
    private List<Book> books;

    public List<Book> getBooks() {
        return books;
    }
}
