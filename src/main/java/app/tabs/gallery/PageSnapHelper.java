/*
 * Snaps a RecyclerView so that one item sits centred, after a fling and after any scroll that
 * comes to rest. onFling intercepts a fling, and a Scroller turns it into a pixel distance. That
 * distance is divided by the average size of the laid-out items to get a count of items, which is
 * handed to a smooth scroller as a target position. Separately, the scroll listener waits for the
 * idle state after movement and calls snapToTarget, which measures how far the centred child is
 * from the container centre and smooth-scrolls by that amount. attachToRecyclerView must run
 * first, because every path reads the recycler and scroller it sets; the orientation helpers are
 * created lazily and then reused.
 */
package app.tabs.gallery;

import android.graphics.PointF;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class PageSnapHelper extends RecyclerView.OnFlingListener {
    private static final float MILLISECONDS_PER_INCH = 60f;
    public RecyclerView recyclerView;
    public Scroller scroller;

    public OrientationHelper verticalHelper;
    public OrientationHelper horizontalHelper;
    /**
     * Starts at 60 and is recomputed from the view's width on every fling that reaches onFling's
     * size check.
     */
    public float millisecondsPerInch = MILLISECONDS_PER_INCH;

    /**
     * Takes over the recycler's flings and snaps it once to the nearest item.
     */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The scroller only simulates flings here, to estimate their length; it does not move the
        // view.
        scroller = new Scroller(recyclerView.getContext(), new DecelerateInterpolator());
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setOnFlingListener(this);
        // Aligns the current state right away, so the list starts centred even before any fling or
        // scroll.
        snapToTarget();
    }

    @Override
    public boolean onFling(int velocityX, int velocityY) {

        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return false;
        }
        final RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter == null) {
            return false;
        }
        // The factor scales inversely with the view's width: a 1080 px wide view at density 3
        // gives 30000 / 1080 * 3, about 83.3.
        millisecondsPerInch = 30000f / recyclerView.getWidth() * recyclerView.getResources().getDisplayMetrics().density;
        final int minFlingVelocity = recyclerView.getMinFlingVelocity();
        // A slow fling, or a snap that finds no target, returns false, so RecyclerView carries out
        // its own normal fling instead.
        return (Math.abs(velocityY) > minFlingVelocity || Math.abs(velocityX) > minFlingVelocity) && snapFromFling(layoutManager, velocityX, velocityY);
    }

    private boolean snapFromFling(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {

        // Only layout managers that can report a scroll vector are handled; any other kind falls
        // back to the default fling.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return false;
        }

        final RecyclerView.SmoothScroller smoothScroller = new SnapScroller(this, recyclerView.getContext());
        if (smoothScroller == null) {
            return false;
        }

        // Find the position to snap to
        final int targetPos = findSnapPositionFromFling(layoutManager, velocityX, velocityY);
        if (targetPos == RecyclerView.NO_POSITION) {
            return false;
        }

        // Scroll to the position to snap to
        smoothScroller.setTargetPosition(targetPos);
        layoutManager.startSmoothScroll(smoothScroller);
        return true;
    }

    /**
     * Returns the adapter position the fling should land on: the centred child's position plus the
     * estimated item count, clamped to the list bounds.
     */
    private int findSnapPositionFromFling(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {

        int targetOffset = 0;
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return RecyclerView.NO_POSITION;
        }

        final int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }

        final View currentView = findSnapView(layoutManager);
        if (currentView == null) {
            return RecyclerView.NO_POSITION;
        }

        final int currentPosition = layoutManager.getPosition(currentView);

        if (currentPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }
        final RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider = (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;
        // The order of children may not match the velocity direction, so ask the
        // LayoutManager for a vector to get the direction.
        final PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1);

        if (vectorForEnd == null) {
            // cannot get a vector for the given position.
            return RecyclerView.NO_POSITION;
        }

        // When both axes scroll, the vertical estimate below replaces this horizontal one.
        if (layoutManager.canScrollHorizontally()) {
            if (horizontalHelper == null) {
                horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
            }
            targetOffset = estimateFlingDistance(layoutManager, horizontalHelper, velocityX, 0);

            // A negative vector toward the last item means the layout runs backwards, so a
            // positive velocity moves toward lower positions and the offset is negated.
            if (vectorForEnd.x < 0) {
                targetOffset = -targetOffset;
            }

        }

        if (layoutManager.canScrollVertically()) {
            if (verticalHelper == null) {
                verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
            }
            targetOffset = estimateFlingDistance(layoutManager, verticalHelper, 0, velocityY);
            if (vectorForEnd.y < 0) {
                targetOffset = -targetOffset;
            }
        }

        // A zero offset yields NO_POSITION, so a fling too short to cross an item is left to the
        // default handling.
        if (targetOffset != 0) {
            int targetPos = currentPosition + targetOffset;
            // For example, current 2 with offset -5 gives -3, clamped to 0; with 10 items, current
            // 8 with offset 4 gives 12, clamped to 9.
            if (targetPos < 0) {
                targetPos = 0;
            }
            if (targetPos >= itemCount) {
                targetPos = itemCount - 1;
            }
            return targetPos;
        }

        return RecyclerView.NO_POSITION;
    }

    /**
     * Returns {dx, dy} that would centre targetView; an axis that cannot scroll stays 0.
     */
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        final int[] out = new int[2];

        if (layoutManager.canScrollHorizontally()) {
            if (horizontalHelper == null) {
                horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
            }
            out[0] = distanceToCenter(layoutManager, targetView, horizontalHelper);
        } else {
            out[0] = 0;
        }
        if (layoutManager.canScrollVertically()) {
            if (verticalHelper == null) {
                verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
            }
            out[1] = distanceToCenter(layoutManager, targetView, verticalHelper);
        } else {
            out[1] = 0;
        }
        return out;
    }

    /**
     * Signed pixels from the container centre to the child centre, decorations included; scrolling
     * forward by a positive result centres the child. For example, start 500 and size 400 give a
     * child centre of 700; padding 0 and space 1080 give 540, so the result is 160.
     */
    public final int distanceToCenter(RecyclerView.LayoutManager layoutManager,
                                 View targetView, OrientationHelper helper) {
        final int childCenter = helper.getDecoratedStart(targetView) + helper.getDecoratedMeasurement(targetView) / 2;
        final int containerCenter;
        if (layoutManager.getClipToPadding()) {
            containerCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        } else {
            // Without clipping to padding, the centre is half of the full end, and padding is
            // ignored.
            containerCenter = helper.getEnd() / 2;
        }
        return childCenter - containerCenter;
    }

    /**
     * Converts a fling's velocity into a whole number of items, rounded toward zero.
     */
    public final int estimateFlingDistance(RecyclerView.LayoutManager layoutManager,
                                      OrientationHelper helper, int velocityX, int velocityY) {
        // Let the scroller compute where a fling with these velocities would end.
        final int[] out = new int[2];
        // With unbounded limits, the final position equals the fling's full natural distance from
        // the origin.
        scroller.fling(0, 0, velocityX, velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE,
                Integer.MIN_VALUE, Integer.MAX_VALUE);
        out[0] = scroller.getFinalX();
        out[1] = scroller.getFinalY();

        // Stays 1 when nothing is laid out, so the result is then the raw pixel distance.
        float distanceToScroll = 1F;
        int count = layoutManager.getChildCount();
        if (count != 0) {
            View minPosView = null;
            View maxPosView = null;
            int maxPosition = Integer.MIN_VALUE;
            int minPosition = Integer.MAX_VALUE;

            // Finds the children with the lowest and highest adapter positions, skipping views
            // that have no position.
            for (int i = 0; i < count; i++) {
                View view = layoutManager.getChildAt(i);
                int pos = layoutManager.getPosition(view);
                if (pos == RecyclerView.NO_POSITION) {
                    continue;
                }
                if (pos < minPosition) {
                    minPosition = pos;
                    minPosView = view;
                }
                if (pos > maxPosition) {
                    maxPosition = pos;
                    maxPosView = view;
                }
            }

            if (minPosView != null && maxPosView != null) {
                // Taking the min and max covers layouts where lower positions sit toward the end
                // side.
                int start = Math.min(helper.getDecoratedStart(minPosView), helper.getDecoratedStart(maxPosView));
                int end = Math.max(helper.getDecoratedEnd(minPosView), helper.getDecoratedEnd(maxPosView));
                int distance = end - start;

                if (distance != 0) {
                    float distanceInPixels = (1F * distance);
                    // This is the average item size: positions 4 to 6 spanning 0 to 900 px give
                    // 900 / 3 = 300 px per item.
                    float approximate = (distanceInPixels / (maxPosition - minPosition + 1));
                    distanceToScroll = 1 * approximate;
                }
            }
        }

        if (distanceToScroll <= 0) {
            return 0;
        }

        // Keeps the sign of whichever axis moved farther.
        int absDelta = Math.abs(out[0]) > Math.abs(out[1]) ? out[0] : out[1];
        // floor for positive values and ceil for negative values both round toward zero: 1000 /
        // 300 gives 3, and -1000 / 300 gives -3.
        return (int) (absDelta > 0 ? Math.floor(absDelta / distanceToScroll)
                : Math.ceil(absDelta / distanceToScroll));
    }

    /**
     * Returns the child whose centre is nearest the container centre, or null when there are no
     * children; on a tie the earlier child wins, because the test is strict.
     */
    public final View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }

        View closestView = null;
        int absClosest = Integer.MAX_VALUE;

        final int center;
        if (layoutManager.getClipToPadding()) {
            center = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        } else {
            center = helper.getEnd() / 2;
        }
        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childCenter = helper.getDecoratedStart(child)
                    + (helper.getDecoratedMeasurement(child) / 2);
            int absDistance = Math.abs(childCenter - center);

            /** if child center is closer than previous closest, set it as closest  **/
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestView = child;
            }
        }
        return closestView;
    }

    /**
     * Vertical scrolling takes precedence; when neither axis can scroll, the result is null.
     */
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        View view = null;
        if (layoutManager.canScrollVertically()) {
            if (verticalHelper == null) {
                verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
            }
            view = findCenterView(layoutManager, verticalHelper);
        } else if (layoutManager.canScrollHorizontally()) {
            if (horizontalHelper == null) {
                horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
            }
            view = findCenterView(layoutManager, horizontalHelper);
        }
        return view;
    }

    /**
     * Snaps after each drag or fling settles. The flag makes an idle event without movement do
     * nothing. The snap's own smooth scroll sets the flag again, so one more check runs when that
     * scroll stops, and it scrolls only if a non-zero distance remains.
     */
    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        public boolean scrolled = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && scrolled) {
                scrolled = false;
                snapToTarget();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dx != 0 || dy != 0) {
                scrolled = true;
            }
        }
    };


    /**
     * Returns without scrolling if nothing is attached, there is no layout manager or there is no
     * child; otherwise it smooth-scrolls only by a non-zero distance.
     */
    public void snapToTarget() {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        View snapView = findSnapView(layoutManager);
        if (snapView == null) {
            return;
        }
        int[] snapDistance = calculateDistanceToFinalSnap(layoutManager, snapView);
        if (snapDistance[0] != 0 || snapDistance[1] != 0) {
            recyclerView.smoothScrollBy(snapDistance[0], snapDistance[1]);
        }
    }
}
