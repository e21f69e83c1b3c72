/*
 * Renders queued view states onto a SurfaceHolder on its own thread. Callers enqueue states with
 * draw(ViewState). run() keeps taking one state at a time with a 500 ms timeout, so the stop flag
 * is checked again at least that often; it locks the canvas, processes a draw event and posts the
 * result. finish() sets the flag and waits for run() to return.
 */
package org.melrodex.ui.viewer.viewers;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.melrodex.core.EventPool;
import org.melrodex.core.ViewState;
import org.emdev.utils.concurrent.Flag;

public class DrawThread extends Thread {

    /**
     * Holds at most 16 pending states in fair order; when it is full, offer returns false and the
     * new state is dropped.
     */
    private final BlockingQueue<ViewState> queue = new ArrayBlockingQueue<ViewState>(16, true);

    private final Flag stop = new Flag();

    private final SurfaceHolder surfaceHolder;

    public DrawThread(final SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
    }

    public void finish() {
        stop.set();
        try {
            // The join can wait up to one poll timeout, until run() sees the flag; an interrupt
            // during the wait is ignored.
            join();
        } catch (final InterruptedException e) {
        }
    }

    @Override
    public void run() {
        while (!stop.get()) {
            // Passing false draws every queued state in turn rather than skipping to the newest.
            draw(false);
        }
    }

    protected void draw(final boolean useLastState) {
        Canvas canvas = null;
        final ViewState viewState = takeTask(500, TimeUnit.MILLISECONDS, useLastState);
        if (viewState != null) {
            try {
                // A null dirty rectangle locks the whole surface; if the lock yields null, the
                // finally block skips the unlock.
                canvas = surfaceHolder.lockCanvas(null);
                EventPool.newEventDraw(viewState, canvas, null).process();
            } catch (final Throwable th) {
                th.printStackTrace();
            } finally {
                if (canvas != null) {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    public ViewState takeTask(final long timeout, final TimeUnit unit, final boolean useLastState) {
        ViewState viewState = null;
        try {
            viewState = queue.poll(timeout, unit);
            // With useLastState, everything still queued is drained and only the newest is kept:
            // if A, B and C are queued, poll takes A, drainTo gets [B, C], and C is drawn.
            if (viewState != null && useLastState) {
                ArrayList<ViewState> list = new ArrayList<ViewState>();
                for (;;) {
                    list.clear();
                    try {
                        final int n = queue.drainTo(list);
                        if (n > 0) {
                            viewState = list.get(list.size() - 1);
                        }
                        break;
                    } catch (final Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (final InterruptedException e) {
            // Clears the interrupt status and falls through, so null is returned and no draw
            // happens this round.
            Thread.interrupted();
        } catch (final Throwable th) {
            th.printStackTrace();
        }
        return viewState;
    }

    public void draw(final ViewState viewState) {
        if (viewState != null) {
            for (;;) {
                try {
                    queue.offer(viewState);
                    break;
                } catch (final Throwable th) {
                    th.printStackTrace();
                }
            }
        }
    }

}
