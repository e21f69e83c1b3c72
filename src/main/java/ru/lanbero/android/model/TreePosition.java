package ru.lanbero.android.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The book's place in the catalogue, top first: <tree_position><item>?</item>...</tree_position>.
 */
@Root(name = "tree_position")
public class TreePosition {
    @ElementList(inline = true, entry = "item", required = false)
    private List<String> items;

    public List<String> getItems() {
        return items;
    }
}
