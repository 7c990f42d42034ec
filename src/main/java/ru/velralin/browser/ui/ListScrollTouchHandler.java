/*
 * onTouch remembers the row under the finger at touch down and selects it on the first clearly
 * horizontal move. The scroll listener from getScrollListener keeps mScrolling current and cancels
 * a pending row when scrolling starts.
 */
package ru.velralin.browser.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Selects a list row by a horizontal swipe over it; a swipe that starts while the list scrolls
 * selects nothing.
 */
public class ListScrollTouchHandler implements View.OnTouchListener {

	private final ListView mListView;
	private final ItemSelectionListener mListener;
	private final int mSlop;
	private boolean mScrolling;
	private float mDownX;
	private float mDownY;
	private int mDownPosition = AbsListView.INVALID_POSITION;

	public ListScrollTouchHandler(ListView pListView, ItemSelectionListener pListener) {
		mListView = pListView;
		mListener = pListener;
		mSlop = ViewConfiguration.get(pListView.getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onTouch(View pView, MotionEvent pEvent) {
		switch (pEvent.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = pEvent.getX();
			mDownY = pEvent.getY();
			// pointToPosition gives INVALID_POSITION when the touch is not over a row, which also
			// rules out a selection.
			mDownPosition = mScrolling ? AbsListView.INVALID_POSITION
					: mListView.pointToPosition((int) mDownX, (int) mDownY);
			break;
		case MotionEvent.ACTION_MOVE:
			float lDeltaX = Math.abs(pEvent.getX() - mDownX);
			// Example: with a slop of 16, a move of 20 across and 5 down selects, while 20 across
			// and 25 down does not yet and the row stays pending for later moves.
			if (mDownPosition != AbsListView.INVALID_POSITION && lDeltaX > mSlop
					&& lDeltaX > Math.abs(pEvent.getY() - mDownY)) {
				int lPosition = mDownPosition;
				// Cleared before the callbacks, so a touch selects at most once, even when the row
				// is not selectable.
				mDownPosition = AbsListView.INVALID_POSITION;
				if (mListener.isSelectable(lPosition)) {
					mListener.onItemSelected(lPosition);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDownPosition = AbsListView.INVALID_POSITION;
			break;
		}
		// Never consumes events, so the list still scrolls and handles clicks itself.
		return false;
	}

	/**
	 * To be set as the list's scroll listener, so swipes during a scroll are ignored.
	 */
	public AbsListView.OnScrollListener getScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView pView, int pScrollState) {
				mScrolling = pScrollState != SCROLL_STATE_IDLE;
				if (mScrolling) {
					mDownPosition = AbsListView.INVALID_POSITION;
				}
			}

			@Override
			public void onScroll(AbsListView pView, int pFirstVisibleItem, int pVisibleItemCount, int pTotalItemCount) {
			}
		};
	}
}
