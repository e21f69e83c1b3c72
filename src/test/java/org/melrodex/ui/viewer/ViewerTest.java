/*
 * Robolectric tests for the page viewer. One opens a tiny two-page PDF in ViewerActivity and
 * checks how synthetic scroll events move the page. The other runs a DrawThread against a
 * recording canvas and a proxy holder to check the order of draws and posts.
 */
package org.melrodex.ui.viewer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.foobnix.pdf.info.ExtUtils;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.melrodex.codec.Decoder;
import org.melrodex.core.ViewState;
import org.melrodex.ui.viewer.viewers.DrawThread;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    /**
     * Builds a one-pointer ACTION_SCROLL event from the given input source with vertical scroll v,
     * and returns whether the activity consumed it. Negative v turns forward: the test goes from
     * page 1 to page 2 with -1.
     */
    private static boolean scroll(ViewerActivity a, int source, float v) {
        MotionEvent.PointerProperties p = new MotionEvent.PointerProperties();
        MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
        c.setAxisValue(MotionEvent.AXIS_VSCROLL, v);
        return a.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_SCROLL, 1,
                new MotionEvent.PointerProperties[] { p }, new MotionEvent.PointerCoords[] { c }, 0, 0, 1, 1, 0, 0, source, 0));
    }

    @Test
    public void wheelTurnsPages() throws Exception {
        File pdf = new File(Environment.getExternalStorageDirectory(), "two.pdf");
        FileWriter w = new FileWriter(pdf);
        // A minimal PDF text whose Pages node lists two Page objects; the assertions rely on it
        // counting as two pages.
        w.write("%PDF-1.4\n1 0 obj <</Type /Pages /Kids [2 0 R 3 0 R]>>\n2 0 obj <</Type /Page>>\n3 0 obj <</Type/Page>>\n");
        w.close();
        Application app = RuntimeEnvironment.getApplication();
        ExtUtils.showDocument(app, pdf);
        // Builds the activity from the very intent ExtUtils.showDocument started, so it reads the
        // file from that intent's data.
        ViewerActivity a = Robolectric.buildActivity(ViewerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(1, a.state.page);
        assertTrue(scroll(a, InputDevice.SOURCE_MOUSE, -1));
        assertEquals(2, a.state.page);
        // Page 2 is the last, so another forward scroll leaves the page where it is.
        scroll(a, InputDevice.SOURCE_MOUSE, -1);
        assertEquals(2, a.state.page);
        scroll(a, InputDevice.SOURCE_MOUSE, 1);
        assertEquals(1, a.state.page);
        // A trackball scroll is not consumed, and the touch move after it isn't either; the page
        // stays at 1 through both.
        assertFalse(scroll(a, InputDevice.SOURCE_TRACKBALL, -1));
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0);
        touch.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        assertFalse(a.onGenericMotionEvent(touch));
        assertEquals(1, a.state.page);
    }

    @Test
    public void drawThreadDrawsEachStateNewestLast() throws Exception {
        final List<String> drawn = Collections.synchronizedList(new ArrayList<String>());
        // Records text drawn on the canvas; the expected list shows each page drawing its number
        // as text.
        final Canvas canvas = new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        };
        // Proxy holder: every method returns the recording canvas, and void methods ignore it.
        // unlockCanvasAndPost also logs "posted", so the list shows each draw followed by its
        // post.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { SurfaceHolder.class }, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        if (m.getName().equals("unlockCanvasAndPost")) drawn.add("posted");
                        return canvas;
                    }
                });
        Decoder doc = new Decoder(new File("none"));
        DrawThread thread = new DrawThread(holder);
        thread.start();
        // Two states are queued back to back; the expected list needs both drawn, in order, each
        // posted before the next starts.
        thread.draw(new ViewState(doc, 1, 10, 10));
        thread.draw(new ViewState(doc, 2, 10, 10));
        // Polls at most 300 × 10 ms = 3 s for the four entries, so a slow or missing draw fails
        // the equality check instead of hanging.
        for (int i = 0; i < 300 && drawn.size() < 4; i++) Thread.sleep(10);
        thread.finish();
        assertEquals(Arrays.asList("1", "posted", "2", "posted"), drawn);
        // finish must have ended the thread by the time it returns.
        assertFalse(thread.isAlive());
    }
}
