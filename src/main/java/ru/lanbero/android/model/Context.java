/*
 * Simple XML mapping of a table of contents; getLevels returns null rather than an empty list when
 * no level element is present.
 */
package ru.lanbero.android.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The table of contents: <context><level name=?/>...</context>.
 */
@Root(name = "context")
public class Context {
    @ElementList(inline = true, required = false)
    private List<Level> levels;

    public List<Level> getLevels() {
        return levels;
    }
}
