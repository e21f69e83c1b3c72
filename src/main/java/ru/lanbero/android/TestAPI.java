/*
 * Instrumentation tests that call live AppApi methods with fixed queries and ids. They check only
 * that each result is non-null and larger than a small threshold. setUp gives every test a fresh
 * AppApi.
 */
package ru.lanbero.android;

import android.test.AndroidTestCase;

import java.util.List;

import ru.lanbero.android.api.AppApi;
import ru.lanbero.android.model.Book;
import ru.lanbero.android.model.Genre;
import ru.lanbero.android.model.Owner;

public class TestAPI extends AndroidTestCase {

    AppApi api;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        api = new AppApi(getContext());
    }

    public void testSearchResult() {
        List<Book> search = api.search("Английский", 10);
        assertNotNull(search);
        assertTrue(search.size() > 5);
    }

    public void testSearchNoResult() {
        List<Book> search = api.search("1231312", 10);
        // A query with no matches is expected to give null rather than an empty list, so callers
        // of search must check for null.
        assertNull(search);
    }

    public void testNew() {
        List<Book> search = api.newBooks();
        assertNotNull(search);
        assertTrue(search.size() > 5);
    }

    public void testPopular() {
        List<Book> search = api.popularBooks();
        assertNotNull(search);
        assertTrue(search.size() > 5);
    }

    public void testOwners() {
        List<Owner> search = api.getOwnersByLetter("Б");
        assertNotNull(search);
        assertTrue(search.size() > 3);
    }

    public void testOwnersBook() {
        // The ids are server-side values, so this test and the ones below pass or fail with the
        // remote catalogue's contents as well as with the code.
        List<Book> search = api.getBooksByOwner(1786);
        assertNotNull(search);
        assertTrue(search.size() > 3);
    }

    public void testAllGenres() {
        List<Genre> search = api.getAllGenres();
        assertNotNull(search);
        assertTrue(search.size() > 3);
    }

    public void testAllGenresBook() {
        List<Book> search = api.getBooksByGenre(43);
        assertNotNull(search);
        assertTrue(search.size() > 5);
    }

    public void testRecomendBooks() {
        List<Book> search = api.getRecomenBooks(7222);
        assertNotNull(search);
        assertTrue(search.size() > 5);
    }

}
