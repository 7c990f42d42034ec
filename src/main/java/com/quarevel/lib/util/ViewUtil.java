/*
 * Helpers for view trees. One runs a global-layout listener exactly once. The other sets the
 * clickable flag on a view and all its descendants.
 */
package com.quarevel.lib.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * View helpers shared by the old screens.
 */
public final class ViewUtil {

	/**
	 * Calls the listener on the next global layout only; it removes itself before calling.
	 */
	public static void addSingleOnGlobalLayoutListener(final View view, final ViewTreeObserver.OnGlobalLayoutListener listener) {
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener is removed before the call, so a layout that the listener triggers
				// does not call it again.
				view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				listener.onGlobalLayout();
			}
		});
	}

	/**
	 * Recurses depth-first through every descendant. Only the clickable flag changes, not enabled.
	 */
	public static void setViewAndChildrenClickable(View view, boolean clickable) {
		view.setClickable(clickable);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setViewAndChildrenClickable(group.getChildAt(i), clickable);
			}
		}
	}
}
