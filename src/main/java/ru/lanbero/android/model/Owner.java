/*
 * Simple XML mapping of an author record. The fields carry the XML attribute names, underscores
 * included, because @Attribute gives no name and the field name is matched. All attributes are
 * optional, so a missing id reads as 0 and missing names as null.
 */
package ru.lanbero.android.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * An author: <owner id=? last_name=? first_name=? parent_name=?/>.
 */
@Root(name = "owner")
public class Owner {
    @Attribute(required = false)
    private int id;
    @Attribute(required = false)
    private String last_name;
    @Attribute(required = false)
    private String first_name;
    @Attribute(required = false)
    private String parent_name;

    public int getId() {
        return id;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getParent_name() {
        return parent_name;
    }
}
