package org.melrodex.core;

import org.melrodex.codec.Decoder;

/** What one frame shows: a page (from 1) of the document in a view of the given size. */
public class ViewState {

    public final Decoder document;
    public final int page;
    public final int width;
    public final int height;

    public ViewState(Decoder document, int page, int width, int height) {
        this.document = document;
        this.page = page;
        this.width = width;
        this.height = height;
    }
}
