/*
 * Smooth scroller that takes its speed and its final offset from a PageSnapHelper, ending each
 * scroll with a decelerating move onto the helper's snap position.
 */
package app.tabs.gallery;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SnapScroller extends LinearSmoothScroller {

    public final PageSnapHelper layoutHelper;

    public SnapScroller(PageSnapHelper layoutHelper, Context context) {
        super(context);
        this.layoutHelper = layoutHelper;
    }

    @Override
    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Milliseconds per pixel; for example 100 ms per inch at 400 dpi gives 0.25 ms for each
        // pixel.
        return layoutHelper.millisecondsPerInch / displayMetrics.densityDpi;
    }

    @Override
    public void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {

        // The helper measures how far targetView still is from its snap position, using the
        // helper's own list and layout manager.
        int[] snapDistances = layoutHelper.calculateDistanceToFinalSnap(layoutHelper.recyclerView.getLayoutManager(), targetView);
        int dx = snapDistances[0];
        int dy = snapDistances[1];
        // Timing follows the longer of the two axes; a zero result leaves the action unchanged.
        int time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
        if (time > 0) {
            action.update(dx, dy, time, mDecelerateInterpolator);
        }
    }
}
