/*
 * One table-of-contents entry; its name attribute is optional and may be null.
 */
package ru.lanbero.android.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "level")
public class Level {
    @Attribute(required = false)
    private String name;

    public String getName() {
        return name;
    }
}
