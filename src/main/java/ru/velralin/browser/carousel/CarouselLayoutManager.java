/*
 * Horizontal layout manager that sizes the two end spacers, tracks scroll speed and finger state,
 * and snaps the nearest page to the centre. Finger events from CarouselRecyclerView, scroll deltas
 * through onScroll and scroll-state changes through updateScrollState decide when
 * startLappingToPosition runs a smooth scroll to a page. mLapping prevents a second snap from
 * starting, and the idle state that follows a snap reports its target to the listener.
 * setRecyclerView, setViewSize and setParentWidth need to be called before layout, because spacer
 * sizes and snapping from onScroll depend on them.
 */
package ru.velralin.browser.carousel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal carousel of equal pages. The first and last adapter items are spacers that let the
 * outer pages reach the centre; when the carousel slows down it "laps" (settles) the page nearest
 * the centre into the middle.
 */
public class CarouselLayoutManager extends LinearLayoutManager implements IPagingLayoutManager {

    public interface OnLappingFinishedListener {
        void onLappingFinished(int adapterPosition);
    }

    private final Context mContext;
    private RecyclerView mRecyclerView;
    private OnLappingFinishedListener mOnLappingFinishedListener;
    private int mItemWidth;
    private int mItemHeight;
    private int mParentWidth;
    /**
     * True between finger down and finger up; no snap starts while it is set.
     */
    private boolean mFingerDown;
    /**
     * Set when a snap starts and cleared at the next idle state, or earlier by a new finger down,
     * which drops that snap's report.
     */
    private boolean mLapping;
    /**
     * Target of the latest snap, handed to the listener when the snap ends.
     */
    private int mLappingPosition = RecyclerView.NO_POSITION;
    /**
     * Speed of the latest scroll step, compared with CarouselConst thresholds to decide whether a
     * snap may start.
     */
    private float mSpeed; // pixels per millisecond
    /**
     * Starts at 0, so the first onScroll divides by the whole clock value and measures a speed
     * near zero.
     */
    private long mLastScrollTime;

    public CarouselLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
        mContext = context;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public void setOnLappingFinishedListener(OnLappingFinishedListener listener) {
        mOnLappingFinishedListener = listener;
    }

    public void setViewSize(int itemWidth, int itemHeight) {
        mItemWidth = itemWidth;
        mItemHeight = itemHeight;
    }

    public void setParentWidth(int parentWidth) {
        mParentWidth = parentWidth;
    }

    /**
     * The spacers take half of what the page leaves of the parent's width.
     */
    @Override
    public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
        int position = getPosition(child);
        if (position == 0 || position == getItemCount() - 1) {
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // With a 1080 px parent and 800 px pages each spacer is 140 px, so the centred first
            // page starts at x = 140; a page wider than the parent gives 0.
            params.width = Math.max(0, (mParentWidth - mItemWidth) / 2);
            params.height = mItemHeight;
        }
        super.measureChildWithMargins(child, widthUsed, heightUsed);
    }

    /**
     * The adapter position of the item whose centre is nearest the centre of the carousel, the
     * spacers included.
     */
    public int getRawCurrentPage() {
        // Only attached children are scanned, so with none the result is NO_POSITION; because the
        // comparison is strict, a tie goes to the earlier child.
        int center = getWidth() / 2;
        int best = RecyclerView.NO_POSITION;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childCenter = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2;
            int distance = Math.abs(childCenter - center);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = getPosition(child);
            }
        }
        return best;
    }

    /**
     * Like getRawCurrentPage, but always a page: a spacer gives the page next to it.
     */
    @Override
    public int getCurrentPage() {
        int page = getRawCurrentPage();
        // Pages run from 1 to count−2. With 5 items, raw 0 or -1 gives 1 and raw 4 gives 3; with
        // fewer than three items the result is still 1.
        int last = getItemCount() - 2;
        if (page > last) {
            page = last;
        }
        if (page < 1) {
            page = 1;
        }
        return page;
    }

    /**
     * Smoothly scrolls the page at the adapter position into the centre and reports it when done.
     */
    public void startLappingToPosition(int position) {
        // A position out of range, such as 1 with a single item, is ignored and leaves mLapping as
        // it was.
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        // Set before the scroll starts, so onScroll and startLappingIfReady do not start another
        // snap while this one runs.
        mLapping = true;
        mLappingPosition = position;
        CenterSmoothScroller scroller = new CenterSmoothScroller(mContext) {
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public void onScroll(int dx) {
        long now = System.currentTimeMillis();
        long time = now - mLastScrollTime;
        // The gap since the last call must be positive: a zero gap keeps the old speed instead of
        // dividing by zero. For example, 30 px in 10 ms gives 3 px/ms.
        mSpeed = time > 0 ? Math.abs(dx) / (float) time : mSpeed;
        mLastScrollTime = now;
        // A glide that has slowed enough can snap from here, but only after setRecyclerView has
        // supplied the view.
        if (!mFingerDown && !mLapping && mRecyclerView != null) {
            startLappingIfReady(mRecyclerView.getScrollState());
        }
    }

    @Override
    public void onFingerDown() {
        mFingerDown = true;
        mLapping = false;
    }

    @Override
    public void onFingerUp() {
        mFingerDown = false;
        // At 3 px/ms on a 420 dpi screen the speed is about 0.007 inch/ms. Below the threshold the
        // page snaps at once; a faster fling is left to glide and snaps later from onScroll or
        // updateScrollState.
        if (toInchPerMillisecond(mSpeed) < CarouselConst.FINGER_UP_SPEED_INCH_PER_MILLISECOND) {
            startLappingToPosition(getCurrentPage());
        }
    }

    /**
     * Laps once the carousel stands still or, when it glides on its own, once it is slower than
     * the lapping speed.
     */
    @Override
    public boolean startLappingIfReady(int scrollState) {
        if (mFingerDown || mLapping) {
            return false;
        }
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE
                || (scrollState == RecyclerView.SCROLL_STATE_SETTLING
                && toInchPerMillisecond(mSpeed) < CarouselConst.LAPPING_START_SPEED_INCH_PER_MILLISECOND)) {
            startLappingToPosition(getCurrentPage());
            return true;
        }
        return false;
    }

    @Override
    public void updateScrollState(int newState) {
        // Only the idle state matters here; dragging and settling are handled through onScroll.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        if (mLapping) {
            mLapping = false;
            if (mOnLappingFinishedListener != null) {
                mOnLappingFinishedListener.onLappingFinished(mLappingPosition);
            }
        } else if (!mFingerDown) {
            // Idle with no snap running and no finger down, for example after a fling stops, snaps
            // to the nearest page.
            startLappingIfReady(newState);
        }
    }

    private float toInchPerMillisecond(float pixelsPerMillisecond) {
        // Dividing by the horizontal density turns pixels into inches.
        return pixelsPerMillisecond / mContext.getResources().getDisplayMetrics().xdpi;
    }
}
