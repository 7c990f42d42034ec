/*
 * Registers global-layout listeners that run for a set number of layout passes and then unregister
 * themselves. The single-pass method is the repeated one with a count of 1.
 */
package com.quarevel.lib.view;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Layout listeners that remove themselves after a given number of layout passes.
 */
public final class ViewUtils {

	private ViewUtils() {
	}

	/**
	 * Runs the listener once, after the next layout pass of the view's tree.
	 */
	public static void addLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
		addRepeatedLayoutListener(view, listener, 1);
	}

	/**
	 * Runs the listener on each of the next passes layout passes, then removes it.
	 */
	public static void addRepeatedLayoutListener(final View view,
			final ViewTreeObserver.OnGlobalLayoutListener listener, final int passes) {
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// Each registration keeps its own pass counter.
			private int count;

			@Override
			public void onGlobalLayout() {
				// With passes 3, the listener runs on passes 1 to 3 and is removed during the
				// third. With 0 or less, it is removed on the first pass and still runs once.
				if (++count >= passes) {
					view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				// Also runs on the pass that removes it.
				listener.onGlobalLayout();
			}
		});
	}
}
