/*
 * Tracks one touched page per gesture. On down it remembers the child under the finger if
 * canDismiss allows it. On move it starts a vertical swipe once the finger passes the touch slop
 * going mostly up or down. On up it either throws the page off screen and calls onDismiss, or
 * animates it back. The class serves both as an item touch listener and as a view touch listener,
 * with all logic in onTouch. New swipes do not start while the listener from makeScrollListener
 * reports dragging, and a gesture that ends without a dismiss clears the shared StateScrollStorage
 * flag.
 */
package ru.velralin.browser.carousel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets the user throw a carousel page up or down to dismiss it. Scrolling the carousel pauses
 * the swipe (see makeScrollListener).
 */
public class SwipeDismissRecyclerViewTouchListener implements View.OnTouchListener, RecyclerView.OnItemTouchListener {

    public interface DismissCallbacks {
        boolean canDismiss(int position);

        void onDismiss(RecyclerView recyclerView, int[] reverseSortedPositions);
    }

    private final RecyclerView mRecyclerView;
    private final DismissCallbacks mCallbacks;
    /**
     * Distance in px that the finger must travel vertically before a swipe starts.
     */
    private final int mSlop;
    /**
     * Sixteen times the platform minimum fling speed, in px per second, so only a firm throw
     * dismisses a page that has not been dragged past half its height.
     */
    private final int mMinFlingVelocity;
    /**
     * Cap applied when the velocity is computed.
     */
    private final int mMaxFlingVelocity;
    /**
     * Duration of both the throw and the return animation: the platform's short animation time.
     */
    private final long mAnimationTime;

    /**
     * Raw screen coordinates of the down event, compared with the raw coordinates of later events.
     */
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private boolean mPaused;
    /**
     * Non-null exactly while a page is tracked; the move, up and cancel branches use it to tell
     * whether a gesture is active.
     */
    private VelocityTracker mVelocityTracker;
    /**
     * The tracked page; while it is non-null, a second down cannot start another gesture.
     */
    private View mDownView;
    private int mDownPosition = RecyclerView.NO_POSITION;

    public SwipeDismissRecyclerViewTouchListener(RecyclerView recyclerView, DismissCallbacks callbacks) {
        ViewConfiguration vc = ViewConfiguration.get(recyclerView.getContext());
        mSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mAnimationTime = recyclerView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        mRecyclerView = recyclerView;
        mCallbacks = callbacks;
    }

    /**
     * The swipe is off while the carousel scrolls.
     */
    public RecyclerView.OnScrollListener makeScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // True only while dragging and cleared for settling and idle, so a swipe can start
                // while a fling is still settling.
                mPaused = newState == RecyclerView.SCROLL_STATE_DRAGGING;
            }
        };
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Runs the shared logic, and claims the gesture from the RecyclerView only once a swipe
        // has started, so horizontal scrolling keeps working until then.
        onTouch(rv, e);
        return mSwiping;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        onTouch(rv, e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // A down while paused, or while another page is still tracked, is ignored.
                if (mPaused || mDownView != null) {
                    return false;
                }
                View child = mRecyclerView.findChildViewUnder(event.getX(), event.getY());
                if (child != null) {
                    int position = mRecyclerView.getChildAdapterPosition(child);
                    // A child being removed, which has NO_POSITION, and pages the callbacks refuse
                    // are not tracked.
                    if (position != RecyclerView.NO_POSITION && mCallbacks.canDismiss(position)) {
                        mDownView = child;
                        mDownPosition = position;
                        mDownX = event.getRawX();
                        mDownY = event.getRawY();
                        mVelocityTracker = VelocityTracker.obtain();
                        mVelocityTracker.addMovement(event);
                    }
                }
                // Returns false even when tracking, so the RecyclerView still sees the down and
                // can scroll.
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mVelocityTracker == null || mPaused) {
                    break;
                }
                mVelocityTracker.addMovement(event);
                float deltaX = event.getRawX() - mDownX;
                float deltaY = event.getRawY() - mDownY;
                // Only a mostly vertical move starts a swipe. With a slop of 24 px and dy 40, dx
                // 15 starts one because 15 < 20, while dx 25 does not.
                if (!mSwiping && Math.abs(deltaY) > mSlop && Math.abs(deltaX) < Math.abs(deltaY) / 2) {
                    mSwiping = true;
                    // Asks the RecyclerView's parents not to intercept the rest of this gesture.
                    mRecyclerView.requestDisallowInterceptTouchEvent(true);
                }
                if (mSwiping) {
                    mDownView.setTranslationY(deltaY);
                    // Alpha falls linearly to 0 at half the page height: on a 400 px page, a 100
                    // px drag gives 1 − 200/400 = 0.5.
                    mDownView.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaY) / mDownView.getHeight())));
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (mVelocityTracker == null) {
                    break;
                }
                float deltaY = event.getRawY() - mDownY;
                mVelocityTracker.addMovement(event);
                // Velocity in px per second, capped at the platform maximum.
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                float velocityY = mVelocityTracker.getYVelocity();
                boolean dismiss = false;
                boolean dismissUp = false;
                // A drag past half the page height dismisses the page in the drag's direction,
                // whatever the speed.
                if (mSwiping && Math.abs(deltaY) > mDownView.getHeight() / 2) {
                    dismiss = true;
                    dismissUp = deltaY < 0;
                } else if (mSwiping && Math.abs(velocityY) >= mMinFlingVelocity && (velocityY < 0) == (deltaY < 0)) {
                    dismiss = true;
                    dismissUp = velocityY < 0;
                }
                // The view and the position are copied into finals because reset() below clears
                // the fields before the animation ends.
                final View downView = mDownView;
                if (dismiss) {
                    final int position = mDownPosition;
                    // Slides the page one full height off in the chosen direction while it fades
                    // out.
                    downView.animate().translationY(dismissUp ? -downView.getHeight() : downView.getHeight()).alpha(0)
                            .setDuration(mAnimationTime).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    downView.animate().setListener(null);
                                    mCallbacks.onDismiss(mRecyclerView, new int[]{position});
                                    // The view may be reused for another page.
                                    downView.setTranslationY(0);
                                    downView.setAlpha(1);
                                }
                            });
                } else if (mSwiping) {
                    downView.animate().translationY(0).alpha(1).setDuration(mAnimationTime).setListener(null);
                    StateScrollStorage.getInstance().setSwipingNow(false);
                } else {
                    StateScrollStorage.getInstance().setSwipingNow(false);
                }
                // Tracking ends at once, even while a dismiss animation is still running, so the
                // next down can be tracked straight away.
                reset();
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (mVelocityTracker == null) {
                    break;
                }
                // A page that was only tracked, not swiped, never moved, so only a swiped page is
                // animated back.
                if (mDownView != null && mSwiping) {
                    mDownView.animate().translationY(0).alpha(1).setDuration(mAnimationTime).setListener(null);
                }
                StateScrollStorage.getInstance().setSwipingNow(false);
                reset();
                break;
            }
        }
        // Every path except a swipe in progress returns false.
        return false;
    }

    /**
     * Recycles the tracker back to its pool and clears all gesture state; mPaused is kept, since
     * only the scroll listener sets it.
     */
    private void reset() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
        }
        mVelocityTracker = null;
        mDownView = null;
        mDownPosition = RecyclerView.NO_POSITION;
        mSwiping = false;
    }
}
