/*
 * Binds a book_info XML element to a plain bean through the Simple XML framework, which reads and
 * writes the annotated private fields directly. The elements tree_position, title, context,
 * publisher and place_publ carry no required=false, so reading fails when any of them is absent.
 * Every other element is optional and stays null when missing. Apart from the tree position,
 * context and keywords, which are nested composite types, each value is held as raw text, so
 * numeric-looking data such as pages or print_price arrives unparsed and callers must convert it
 * themselves.
 */
package ru.lanbero.android.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "book_info")
public class BookInfo {
    /**
     * The XML tag differs from the field name, so the name attribute is what binds them; renaming
     * the field alone keeps the mapping intact.
     */
    @Element(name = "tree_position")
    private TreePosition treePosition;
    /**
     * With no name given, the field name itself is the tag, so renaming this field changes which
     * element it binds to.
     */
    @Element
    private String title;
    @Element(required = false)
    private String subtitle;
    @Element(required = false)
    private String annotation;
    /**
     * Mapped as a nested composite element rather than text, and required, so its inner structure
     * must also satisfy Context's own mapping or the whole read fails.
     */
    @Element
    private Context context;
    @Element
    private String publisher;
    /**
     * Underscored field names like this one are matched verbatim against tag names, which is why
     * they are not converted to camel case.
     */
    @Element
    private String place_publ;
    @Element(required = false)
    private String publisher_url;    // m.b.0..1
    @Element(required = false)
    private String publisher_logo;    // m.b.0..1
    /**
     * Held as a string, so a missing element gives null and no year parsing or range check happens
     * here.
     */
    @Element(required = false)
    private String year_publ;
    @Element(required = false)
    private String isbn;    // m.b.0..1
    @Element(required = false)
    private String udk;    // m.b.0..1
    @Element(required = false)
    private String bbk;  // m.b.0..1
    @Element(required = false)
    private String anycode;
    /**
     * A composite element; when the keywords tag is absent the field is null, not an empty
     * Keywords.
     */
    @Element(required = false)
    private Keywords keywords;
    @Element(required = false)
    private String url_down;
    @Element(required = false)
    private String url_view;  // m.b.0..1
    @Element(required = false)
    private String litres_id;  // m.b.0..1
    /**
     * Text only; a caller needing a count must parse it and handle both null and non-numeric
     * content.
     */
    @Element(required = false)
    private String pages;
    @Element(required = false)
    private String copyright;  // m.b.0..1
    @Element(required = false)
    private String umo_rek;  // m.b.0..1
    @Element(required = false)
    private String umo_dop;    // m.b.0..1
    @Element(required = false)
    private String print;  // m.b.0..1
    /**
     * Unlike the price FullBook derives from its formats, this value is left as text.
     */
    @Element(required = false)
    private String print_price;
    @Element(required = false)
    private String page_by_page;  // m.b.0..1
    @Element(required = false)
    private String sms;    // m.b.0..1
    @Element(required = false)
    private String tom;

    /**
     * Returns null when the XML had no keywords element.
     */
    public Keywords getKeywords() {
        return keywords;
    }

    public void setKeywords(Keywords keywords) {
        this.keywords = keywords;
    }

    /**
     * Declaring part and series after the accessors does not affect mapping, since Simple collects
     * each annotated field of the class wherever it sits.
     */
    @Element(required = false)
    private String part;
    @Element(required = false)
    private String series;

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public TreePosition getTreePosition() {
        return treePosition;
    }

    public void setTreePosition(TreePosition treePosition) {
        this.treePosition = treePosition;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getAnnotation() {
        return annotation;
    }

    public void setAnnotation(String annotation) {
        this.annotation = annotation;
    }

    /**
     * After a successful read this is non-null because the element is required; a bean built in
     * code may still hold null.
     */
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getPlace_publ() {
        return place_publ;
    }

    public void setPlace_publ(String place_publ) {
        this.place_publ = place_publ;
    }

    public String getPublisher_url() {
        return publisher_url;
    }

    public void setPublisher_url(String publisher_url) {
        this.publisher_url = publisher_url;
    }

    public String getPublisher_logo() {
        return publisher_logo;
    }

    public void setPublisher_logo(String publisher_logo) {
        this.publisher_logo = publisher_logo;
    }

    public String getYear_publ() {
        return year_publ;
    }

    public void setYear_publ(String year_publ) {
        this.year_publ = year_publ;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public String getUdk() {
        return udk;
    }

    public void setUdk(String udk) {
        this.udk = udk;
    }

    public String getBbk() {
        return bbk;
    }

    public void setBbk(String bbk) {
        this.bbk = bbk;
    }

    public String getAnycode() {
        return anycode;
    }

    public void setAnycode(String anycode) {
        this.anycode = anycode;
    }

    public String getUrl_down() {
        return url_down;
    }

    public void setUrl_down(String url_down) {
        this.url_down = url_down;
    }

    public String getUrl_view() {
        return url_view;
    }

    public void setUrl_view(String url_view) {
        this.url_view = url_view;
    }

    public String getLitres_id() {
        return litres_id;
    }

    public void setLitres_id(String litres_id) {
        this.litres_id = litres_id;
    }

    public String getPages() {
        return pages;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getUmo_rek() {
        return umo_rek;
    }

    public void setUmo_rek(String umo_rek) {
        this.umo_rek = umo_rek;
    }

    public String getUmo_dop() {
        return umo_dop;
    }

    public void setUmo_dop(String umo_dop) {
        this.umo_dop = umo_dop;
    }

    public String getPrint() {
        return print;
    }

    public void setPrint(String print) {
        this.print = print;
    }

    public String getPrint_price() {
        return print_price;
    }

    public void setPrint_price(String print_price) {
        this.print_price = print_price;
    }

    public String getPage_by_page() {
        return page_by_page;
    }

    public void setPage_by_page(String page_by_page) {
        this.page_by_page = page_by_page;
    }

    public String getSms() {
        return sms;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }


    public String getTom() {
        return tom;
    }

    public void setTom(String tom) {
        this.tom = tom;
    }

    public String getPart() {
        return part;
    }

    public void setPart(String part) {
        this.part = part;
    }
}
