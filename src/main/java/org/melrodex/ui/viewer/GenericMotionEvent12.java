/*
 * Turns scroll events from pointer-class input sources into scroll callbacks on the viewer
 * controller's listener, and returns true only when such an event was handled.
 */
package org.melrodex.ui.viewer;

import android.view.InputDevice;
import android.view.MotionEvent;

public class GenericMotionEvent12 {

    public static boolean onGenericMotionEvent(final MotionEvent event, final ViewerActivity viewerActivity) {
        boolean result = false;

        // The source is a bit field that can combine several classes, so any pointer class bit
        // qualifies.
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {

            if ((event.getAction() == MotionEvent.ACTION_SCROLL)) {
                result = true;

                // Only a negative vertical axis value maps to onScrollDown, so zero and positive
                // values both scroll up.
                if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f) {
                    viewerActivity.getController().getListener().onScrollDown();
                } else {
                    viewerActivity.getController().getListener().onScrollUp();
                }
            }
        }
        return result;
    }
}
