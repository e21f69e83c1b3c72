package org.melrodex.core;

import android.graphics.Canvas;
import android.graphics.Rect;

public class EventPool {

    public interface Event {
        void process();
    }

    // dirty: the part of the canvas to draw, or null for all of it.
    public static Event newEventDraw(final ViewState viewState, final Canvas canvas, final Rect dirty) {
        return new Event() {
            @Override
            public void process() {
                if (dirty != null) {
                    canvas.clipRect(dirty);
                }
                viewState.document.drawPage(canvas, viewState.page, viewState.width, viewState.height);
            }
        };
    }
}
