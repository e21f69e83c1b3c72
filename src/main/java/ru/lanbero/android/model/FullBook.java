/*
 * Binds a book XML element, with its attributes and nested book_info, formats and owners, and
 * derives a price and a download file name from the first entry of the format list. Both derived
 * values fall back to defaults when the format list or its container is missing. Equality and
 * hashing depend on id alone, so instances act as keys by id in sets and maps.
 */
package ru.lanbero.android.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "book")
public class FullBook {
    @Attribute(required = false)
    private Integer free;
    @Attribute(required = false)
    private Integer id;
    /**
     * A primitive, so an absent is_book attribute leaves false rather than null, unlike the
     * Integer attributes that stay null.
     */
    @Attribute(required = false)
    private boolean is_book;
    @Attribute(required = false)
    private String level;
    /**
     * Required, so a successful read always supplies book info; getFileNamePDF reads its title.
     */
    @Element(name = "book_info")
    private BookInfo bookInfo;
    @Element(required = false)
    private String project;//m.b.0..1
    @Element(required = false)
    private String cover_url;    //  m.b.0..1
    @Element(required = false)
    private String ebook_url;
    @Element(required = false)
    private Formats formats; // m.b.0..1,             <format filename=? price=?/>          0..n
    @Element(required = false)
    private Owners owners; //      m.b.0..1
    @Attribute(required = false)
    private Integer basket;

    /**
     * Only the first format counts: for formats priced 100 and 150 the loop takes 100 and breaks.
     * A missing container, a missing list or an empty list all give 0.
     */
    public double getBookPrice(){
        double result=0;
        if (getFormats()==null || getFormats().getFormats()==null){
            return result;
        }
        for(Format format : getFormats().getFormats()){
            result=format.getPrice();
            break;
        }
        return result;
    }

    /**
     * Three outcomes: no formats container or list gives "error.pdf"; a present but empty list
     * gives the title plus ".pdf", e.g. "Algebra.pdf"; otherwise the first format's filename is
     * returned as is, with no ".pdf" suffix added.
     */
    public String getFileNamePDF(){
        String ret = "error.pdf";
        if (getFormats()!=null && getFormats().getFormats()!=null){
            // This title-based name survives only when the loop below has no element to overwrite
            // it.
            ret = bookInfo.getTitle()+".pdf";
            for(Format format : getFormats().getFormats()){
                ret=format.getFilename();
                break;
            }
        }
        return ret;
    }

    public Integer getFree() {
        return free;
    }

    public void setFree(Integer free) {
        this.free = free;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public boolean isIs_book() {
        return is_book;
    }

    public void setIs_book(boolean is_book) {
        this.is_book = is_book;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getEbook_url() {
        return ebook_url;
    }

    public void setEbook_url(String ebook_url) {
        this.ebook_url = ebook_url;
    }

    public Formats getFormats() {
        return formats;
    }

    public void setFormats(Formats formats) {
        this.formats = formats;
    }

    public Owners getOwners() {
        return owners;
    }

    public void setOwners(Owners owners) {
        this.owners = owners;
    }

    public Integer getBasket() {
        return basket;
    }

    public void setBasket(Integer basket) {
        this.basket = basket;
    }

    /**
     * Two books with the same id are equal, so the basket holds a book once.
     */
    @Override
    public boolean equals(Object o) {
        // The instanceof check rejects null and other types; a book whose id is null equals
        // nothing, not even itself.
        return o instanceof FullBook && id != null && id.equals(((FullBook) o).id);
    }

    @Override
    public int hashCode() {
        // Uses the id value itself as the hash and 0 for a null id, so books with equal ids always
        // hash alike, as equals requires.
        return id == null ? 0 : id;
    }
}
