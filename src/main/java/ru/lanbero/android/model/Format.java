/*
 * Simple XML mapping of one format a book is sold in. Every attribute is optional, so an absent
 * price reads as 0.0 and absent text attributes as null; filesize stays text as given.
 */
package ru.lanbero.android.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * <format type=? filesize=? price=? filename=?/>
 */
@Root(name = "format")
public class Format {
    @Attribute(required = false)
    private String type;
    @Attribute(required = false)
    private String filesize;
    @Attribute(required = false)
    private double price;
    @Attribute(required = false)
    private String filename;

    public String getType() {
        return type;
    }

    public String getFilesize() {
        return filesize;
    }

    public double getPrice() {
        return price;
    }

    public String getFilename() {
        return filename;
    }
}
