/*
 * Opens the file at the launching intent's data path with a Decoder and shows it one page at a
 * time on a SurfaceView. The current ViewState is replaced on each scroll or surface size change
 * and handed to a DrawThread. That thread exists only between surfaceCreated and surfaceDestroyed.
 * Generic motion events go first to GenericMotionEvent12 with this activity passed in.
 */
package org.melrodex.ui.viewer;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;

import org.melrodex.codec.Decoder;
import org.melrodex.core.ViewState;
import org.melrodex.ui.viewer.viewers.DrawThread;

// Shows the intent's document a page at a time; it is its own controller and scroll listener.
public class ViewerActivity extends Activity implements SurfaceHolder.Callback {

    ViewState state;
    private DrawThread drawThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts on page 1 at size 0×0; the real size arrives through surfaceChanged, which
        // redraws via show.
        state = new ViewState(new Decoder(new File(getIntent().getData().getPath())), 1, 0, 0);
        SurfaceView view = new SurfaceView(this);
        view.getHolder().addCallback(this);
        setContentView(view);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // If GenericMotionEvent12 returns false, the default handling decides, so the result tells
        // whether either one consumed the event.
        return GenericMotionEvent12.onGenericMotionEvent(event, this) || super.onGenericMotionEvent(event);
    }

    public ViewerActivity getController() {
        return this;
    }

    public ViewerActivity getListener() {
        return this;
    }

    public void onScrollDown() {
        show(state.page + 1, state.width, state.height);
    }

    public void onScrollUp() {
        show(state.page - 1, state.width, state.height);
    }

    /**
     * Pages outside 1..getPageCount() are ignored, so scrolling past either end changes nothing;
     * e.g. on page 2 of 2, onScrollDown asks for 3 and the state stays. Without a draw thread the
     * new state is still kept, for the next surfaceChanged.
     */
    private void show(int page, int width, int height) {
        if (page >= 1 && page <= state.document.getPageCount()) {
            state = new ViewState(state.document, page, width, height);
            if (drawThread != null) {
                drawThread.draw(state);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        drawThread = new DrawThread(holder);
        drawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        show(state.page, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        drawThread.finish();
        drawThread = null;
    }
}
