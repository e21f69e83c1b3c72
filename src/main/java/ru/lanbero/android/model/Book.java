package ru.lanbero.android.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Simple XML mapping of a row in any book list: <book id=? name=? auth=? cost=? img=?/>.
 */
@Root(name = "book")
public class Book {
    @Attribute(required = false)
    private int id;
    @Attribute(required = false)
    private String name;
    @Attribute(required = false)
    private String auth;
    @Attribute(required = false)
    private String cost;
    @Attribute(required = false)
    private String img;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAuth() {
        return auth;
    }

    public String getCost() {
        return cost;
    }

    public String getImg() {
        return img;
    }

    /**
     * FullBookActivity's ArrayAdapter shows a row's toString().
     */
    @Override
    public String toString() {
        return name;
    }
}
