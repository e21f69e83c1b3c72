/*
 * Plain JUnit tests that use Simple XML to deserialize XML fixtures bundled on the classpath, then
 * check the mapped fields. testFullBook walks nested book info: tree position, contents levels,
 * publisher, keywords and file formats. testGenres checks only that more than ten genres were
 * parsed.
 */
package ru.lanbero.android;

import java.io.InputStream;

import junit.framework.TestCase;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import ru.lanbero.android.model.FullBook;
import ru.lanbero.android.model.Genres;

public class TestParseResponse extends TestCase {

    public void testFullBook() throws Exception {
        // A relative resource name resolves in this class's package; a missing file gives a null
        // stream, and the read below then fails.
        InputStream inputStream = TestParseResponse.class.getResourceAsStream("full_book.xml");
        Serializer serializer = new Persister();
        // The false argument turns off strict mode, so XML elements and attributes with no mapping
        // in the model are ignored instead of causing an error.
        FullBook full = serializer.read(FullBook.class, inputStream, false);
        // If read throws, this close is skipped and the stream stays open.
        inputStream.close();

        assertEquals("010101", full.getLevel());
        assertEquals("УЧЕБНИКИ ДЛЯ ВУЗОВ", full.getBookInfo().getTreePosition().getItems().get(0));
        assertEquals("Стратегическое управление персоналом в условиях эффективной организационной культуры. Учебник", full.getBookInfo().getTitle());
        assertEquals("Введение", full.getBookInfo().getContext().getLevels().get(0).getName());
        assertEquals("Финпресс", full.getBookInfo().getPublisher());
        assertEquals("288", full.getBookInfo().getPages());
        assertEquals("Маслов", full.getBookInfo().getKeywords().getKeywords().get(0));

        assertEquals("Учебники. Экономика и управление", full.getProject());
        assertEquals("Maslov_Strateg_uprav_person_uslov_effekt_organizac_kultur_Uchebnik_5-8001-0044-6.pdf", full.getFormats().getFormats().get(0).getFilename());

    }

    public void testGenres() throws Exception {
        InputStream inputStream = TestParseResponse.class.getResourceAsStream("genres.xml");
        Serializer serializer = new Persister();
        Genres full = serializer.read(Genres.class, inputStream, false);
        inputStream.close();
        assertNotNull(full);
        assertTrue(full.getGenres().size() > 10);
    }
}
