package ru.lanbero.android.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A genre or a catalogue section: <genre id=? name=? parent=?/>, parent 0 at the top.
 */
@Root(name = "genre")
public class Genre {
    @Attribute(required = false)
    private int id;
    @Attribute(required = false)
    private String name;
    @Attribute(required = false)
    private int parent;

    public Genre() {
    }

    public Genre(int id, String name, int parent) {
        this.id = id;
        this.name = name;
        this.parent = parent;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getParent() {
        return parent;
    }
}
