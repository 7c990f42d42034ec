/*
 * Draws a page-load progress bar by clipping the image drawable's bounds to a width proportional
 * to a value from 0 to 10000, and animates toward each new target. setProgress records a target
 * and a per-tick step, and a Handler loop advances currentProgress every 40 ms, recomputing
 * progressBounds and invalidating until the target is reached. onLayout sets the bar's height and
 * rescales its width when the view's size changes, and onDraw paints the drawable into those
 * bounds.
 */
package ru.velralin.browser.ui.head;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Custom view which displays page loading progress. Progress value can be
 * set as a number from 0 to 10000. Progress drawable bounds are set according
 * to the progress value.
 */
public class PageProgressView extends ImageView {

    /** Progress bounds rectangle */
    Rect progressBounds;
    /** Current progress, from 0 to 10000 */
    int currentProgress;
    /** Target progress */
    int targetProgress;
    /** Progress step to smooth progress transition */
    int progressStep;

    /**
     * Drives the animation on the thread that created the view; each PROGRESS_UPDATE message
     * advances one step and may post the next.
     */
    Handler progressHandler;

    // progress update interval
    private static final long PROGRESS_UPD_TIMEOUT = 40; // ms.
    // message to update progress
    private static final int PROGRESS_UPDATE = 42;

    public PageProgressView(final Context context, final AttributeSet attrs,
                            final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PageProgressView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PageProgressView(final Context context) {
        super(context);
        init();
    }

    private void init() {
        progressBounds = new Rect(0, 0, 0, 0);
        currentProgress = 0;
        targetProgress = 0;

        progressHandler = new Handler() {

            @Override
            public void handleMessage(final Message msg) {

                if (msg.what == PROGRESS_UPDATE) {
                    // Caps at the target so the last step never overshoots; e.g. going from 2000
                    // to 5000 the step is 300, and ten ticks land exactly on 5000.
                    currentProgress = Math.min(targetProgress,
                            currentProgress
                                    + progressStep);
                    // Width scales with progress out of 10000: a 1000 px wide view at 5000 gets
                    // right = 1000 * 5000 / 10000 = 500.
                    progressBounds.right = (getWidth() * currentProgress)
                            / 10000;
                    invalidate();

                    // Reposts itself only while still below the target, so the chain ends once
                    // currentProgress reaches it.
                    if (currentProgress < targetProgress) {
                        sendMessageDelayed(
                                progressHandler.obtainMessage(PROGRESS_UPDATE),
                                PROGRESS_UPD_TIMEOUT);
                    }
                }
            }
        };
    }

    @Override
    public void onLayout(final boolean changed, final int left, final int top,
                         final int right, final int bottom) {
        progressBounds.left = 0;
        // Keeps the bar at the same fraction of the width when the view is resized.
        progressBounds.right = (right - left) * currentProgress / 10000;
        progressBounds.top = 0;
        progressBounds.bottom = bottom - top;
    }

    /**
     * Sets the target load progress, from 0 to 10000.
     */
    public void setProgress(final int newProgress) {
        // Snaps any unfinished animation to the previous target first, so each call animates from
        // where the last call was meant to end.
        currentProgress = targetProgress;
        targetProgress = newProgress;
        // Splits the distance into ten steps, so a transition takes about ten 40 ms ticks, roughly
        // 400 ms.
        progressStep = (targetProgress - currentProgress) / 10;

        // Drops any pending tick so that only one update chain runs at a time, then starts the new
        // chain immediately.
        progressHandler.removeMessages(PROGRESS_UPDATE);
        progressHandler.sendEmptyMessage(PROGRESS_UPDATE);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        final Drawable progressDrawable = getDrawable();
        progressDrawable.setBounds(progressBounds);
        progressDrawable.draw(canvas);
    }

}
