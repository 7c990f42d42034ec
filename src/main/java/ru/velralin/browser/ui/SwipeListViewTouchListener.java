package ru.velralin.browser.ui;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Touch listener impl for the SwipeListView
 */
public class SwipeListViewTouchListener implements View.OnTouchListener {
	/**
	 * Interface methods for when the list should react to the dismiss event of
	 * a list item.
	 */
	public interface DismissCallbacks {
		/**
		 * Checks whether the associated list item can be dismissed. If it
		 * returns false, the item is not swiped.
		 */
		boolean canDismiss(int pPosition);

		/**
		 * Called when an item should be dismissed.
		 * 
		 * @param pListView
		 *            The listView of this instance of the {@link SwipeListViewTouchListener}
		 *            that calls the method
		 * @param pPosition
		 *            The position that should be dismissed
		 */
		void onDismiss(ListView pListView, int pPosition);
	}

	private int mSlop;
	private int mMinFlingVelocity;
	private int mMaxFlingVelocity;
	private long mAnimationTime;

	private ListView mListView;
	private DismissCallbacks mCallbacks;
	/**
	 * mViewWidth is measured on the first touch, once layout has a real width.
	 */
	private int mViewWidth = 1; // 1 and not 0 to prevent dividing by zero

	/**
	 * Whether watching for swipe gestures is paused, e.g. while the list is
	 * being scrolled.
	 */
	private boolean mPaused;

	/**
	 * Whether a swipe gesture has been started.
	 */
	private boolean mSwiping;

	/**
	 * The list item view being swiped. This should be set to null when not
	 * swiping or when an item is not dismissable according to
	 * {@link DismissCallbacks#canDismiss(int)}.
	 */
	private View mDownView;

	/**
	 * Mouse down position
	 */
	private float mDownX;

	/**
	 * List position of the touched item
	 */
	private int mDownPosition;

	private VelocityTracker mVelocityTracker;

	/**
	 * Constructs a new swipe-to-dismiss touch listener for the given list view.
	 * 
	 * @param pListView
	 *            The list view whose items should be dismissable.
	 * @param pCallbacks
	 *            The callback to trigger when the user has indicated that she
	 *            would like to dismiss one of its list items.
	 */
	public SwipeListViewTouchListener(ListView pListView,
			DismissCallbacks pCallbacks) {
		ViewConfiguration lViewConfiguration = ViewConfiguration
				.get(pListView.getContext());
		mSlop = lViewConfiguration.getScaledTouchSlop();
		// The minimum fling speed is raised sixteenfold so only fast flicks count, not slow drags.
		mMinFlingVelocity = lViewConfiguration.getScaledMinimumFlingVelocity() * 16;
		mMaxFlingVelocity = lViewConfiguration.getScaledMaximumFlingVelocity();
		mAnimationTime = pListView
				.getContext()
				.getResources()
				.getInteger(
						android.R.integer.config_shortAnimTime) / 2;
		mListView = pListView;
		mCallbacks = pCallbacks;
	}

	/**
	 * Enables or disables (pauses or resumes) watching for swipe-to-dismiss
	 * gestures.
	 * 
	 * @param pEnabled
	 *            Whether or not to watch for gestures.
	 */
	public void setEnabled(boolean pEnabled) {
		mPaused = !pEnabled;
	}

	/**
	 * Returns an {@link AbsListView.OnScrollListener} to be added to the {@link ListView} using
	 * {@link ListView#setOnScrollListener(AbsListView.OnScrollListener)}. If a scroll listener
	 * is already assigned, the caller should still pass scroll changes through
	 * to this listener. This will ensure that this {@link SwipeListViewTouchListener} is
	 * paused during list view scrolling.
	 */
	public AbsListView.OnScrollListener makeScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView,
					int scrollState) {
				// Swipes are ignored while the user drags the list to scroll, and allowed again
				// when it settles or flings.
				setEnabled(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		};
	}

	@Override
	public boolean onTouch(View pView, MotionEvent pEvent) {

		// A width under 2 means not yet measured; this runs again until layout reports one.
		if (mViewWidth < 2) {
			mViewWidth = mListView.getWidth();
		}

		switch (pEvent.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: {

				if (mPaused) {
					return false;
				}

				// find the child view that was touched
				Rect lRect = new Rect();
				int lChildCount = mListView.getChildCount();
				int[] lListViewCoords = new int[2];
				mListView.getLocationOnScreen(lListViewCoords);
				// Raw screen coordinates minus the list's on-screen origin give the list-local
				// point that getHitRect compares against.
				int lX = (int) pEvent.getRawX() - lListViewCoords[0];
				int lY = (int) pEvent.getRawY() - lListViewCoords[1];
				View lChild;
				for (int i = 0; i < lChildCount; i++) {
					lChild = mListView.getChildAt(i);
					lChild.getHitRect(lRect);
					// mDownView keeps its old value if no child is hit, so a stale view could
					// still count as touched here.
					if (lRect.contains(lX, lY)) {
						mDownView = lChild;
						break;
					}
				}

				if (mDownView != null) {

					mDownX = pEvent.getRawX();
					mDownPosition = mListView.getPositionForView(mDownView);
					// Without a velocity tracker, later MOVE and UP events are ignored, so
					// non-dismissable items never slide.
					if (mCallbacks.canDismiss(mDownPosition)) {
						mVelocityTracker = VelocityTracker.obtain();
						mVelocityTracker.addMovement(pEvent);
					} else {
						mDownView = null;
					}

				}
				// The DOWN event is still passed on so normal clicks and highlighting keep
				// working.
				pView.onTouchEvent(pEvent);
				return true;
			}

			case MotionEvent.ACTION_UP: {

				if (mVelocityTracker == null) {
					break;
				}

				float lDeltaX = pEvent.getRawX() - mDownX;
				mVelocityTracker.addMovement(pEvent);
				// this is measured in "pixels per second"
				mVelocityTracker.computeCurrentVelocity(1000);
				float lVelocityX = mVelocityTracker.getXVelocity();
				float lVbsVelocityX = Math.abs(lVelocityX);
				float lAbsVelocityY = Math.abs(mVelocityTracker.getYVelocity());
				boolean lDismiss = false;
				// A drag past half the width always dismisses; for example, on a 1080 px list more
				// than 540 px is enough.
				if (Math.abs(lDeltaX) > mViewWidth / 2) {
					lDismiss = true;
				} else if (mMinFlingVelocity <= lVbsVelocityX
						&& lVbsVelocityX <= mMaxFlingVelocity
						&& lAbsVelocityY < lVbsVelocityX) {
					// A fling only dismisses if its direction matches the drag direction; a flick
					// back toward the start cancels.
					lDismiss = ((lVelocityX < 0) == (lDeltaX < 0));
				}
				if (lDismiss) {
					mCallbacks.onDismiss(mListView, mDownPosition);
					// The view is snapped back even after a dismiss; removing the item is left to
					// onDismiss.
					mDownView.animate()
							.translationX(0)
							.alpha(1)
							.setDuration(mAnimationTime)
							.setListener(null);

				} else {
					// cancel
					mDownView.animate()
							.translationX(0)
							.alpha(1)
							.setDuration(mAnimationTime)
							.setListener(null);
				}
				// All swipe state is cleared so the next DOWN starts fresh.
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				mDownX = 0;
				mDownView = null;
				mDownPosition = ListView.INVALID_POSITION;
				mSwiping = false;
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				if (mVelocityTracker == null || mPaused) {
					break;
				}

				mVelocityTracker.addMovement(pEvent);
				float lDeltaX = pEvent.getRawX() - mDownX;
				// Movement past the touch slop turns the gesture into a swipe and stops the parent
				// from intercepting it.
				if (Math.abs(lDeltaX) > mSlop) {
					mSwiping = true;
					mListView.requestDisallowInterceptTouchEvent(true);

					// Cancel ListView's touch (un-highlighting the item)
					MotionEvent lCancelEvent = MotionEvent.obtain(pEvent);
					lCancelEvent
							.setAction(MotionEvent.ACTION_CANCEL
									| (pEvent.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
					mListView.onTouchEvent(lCancelEvent);
					lCancelEvent.recycle();
				}

				if (mSwiping) {
					mDownView.setTranslationX(lDeltaX);
					// The view fades linearly and is fully transparent at half the width. For
					// example, 270 px of a 1080 px width gives alpha 0.5.
					mDownView.setAlpha(Math
							.max(0f,
									Math.min(1f,
											1f - 2f * Math.abs(lDeltaX) / mViewWidth)));
					return true;
				}
				break;
			}
		}
		return false;
	}

	class PendingDismissData implements Comparable<PendingDismissData> {
		public int mPosition;
		public View mView;

		public PendingDismissData(int pPosition, View pView) {
			mPosition = pPosition;
			mView = pView;
		}

		@Override
		public int compareTo(PendingDismissData other) {
			// Sort by descending position
			return other.mPosition - mPosition;
		}
	}
}
