/*
 * Smooth scroller that brings the target view's center to the center of the layout box instead of
 * aligning edges.
 */
package ru.velralin.browser.carousel;

import android.content.Context;
import androidx.recyclerview.widget.LinearSmoothScroller;
import android.util.DisplayMetrics;

/**
 * выравнивает позицию к центру.
 */
public abstract class CenterSmoothScroller extends LinearSmoothScroller {

    public CenterSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // 100 divided by xdpi gives ms per pixel; at xdpi 400 that is 0.25 ms, so 1000 pixels take
        // 250 ms.
        return 100f / displayMetrics.xdpi;
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        // snapPreference is ignored; for example box 0..1000 (center 500) and view 700..900
        // (center 800) give -300.
        int boxCenter = (boxStart + boxEnd) / 2;
        int viewCenter = (viewStart + viewEnd) / 2;
        return boxCenter - viewCenter;
    }

}
