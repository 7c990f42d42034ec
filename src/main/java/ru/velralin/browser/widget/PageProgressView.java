/*
 * Image view that draws its drawable across a share of its width set by currentProgress on a 0 to
 * 10000 scale, paired with a ProgressHandler built around this view. setProgress records a new
 * target and a step toward it, then queues message 42 on that handler.
 */
package ru.velralin.browser.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.browser.core.widget.ProgressHandler;

public class PageProgressView extends AppCompatImageView {
    public Rect bounds;
    public int targetProgress;
    public int currentProgress;

    public int progressStep;

    public Handler handler;

    public PageProgressView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public PageProgressView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public final void initialize() {
        bounds = new Rect(0, 0, 0, 0);
        currentProgress = 0;
        targetProgress = 0;
        handler = new ProgressHandler(this);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        final Drawable drawable = getDrawable();
        drawable.setBounds(bounds);
        drawable.draw(canvas);
    }

    @Override
    public void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        // Bounds change only here, so a new currentProgress affects the drawn width only after the
        // next layout pass.
        bounds.left = 0;
        // currentProgress is on a 0 to 10000 scale: width 500 at 2500 gives right 125.
        bounds.right = (right - left) * currentProgress / 10000;
        bounds.top = 0;
        bounds.bottom = bottom - top;
    }

    public void setProgress(final int progress) {
        // The old target becomes the current value before the step is worked out: going from
        // target 2000 to 7000 gives a step of 500, and any gap under 10 gives a step of 0.
        currentProgress = targetProgress;
        targetProgress = progress;
        progressStep = (targetProgress - currentProgress) / 10;

        // Removing pending message 42 first keeps at most one such message queued.
        handler.removeMessages(42);
        handler.sendEmptyMessage(42);
    }
}
