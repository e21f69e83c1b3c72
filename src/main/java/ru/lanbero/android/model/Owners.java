/*
 * Simple XML mapping of an <owners> answer: its inline owner elements, a list left null when there
 * are none.
 */
package ru.lanbero.android.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "owners")
public class Owners {
    @ElementList(inline = true, required = false)
    private List<Owner> owners;

    public List<Owner> getOwners() {
        return owners;
    }
}
