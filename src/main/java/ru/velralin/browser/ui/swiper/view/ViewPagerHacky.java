/*
 * ViewPager that, while inIdle is true, handles a gesture only when its first touch lands outside
 * a horizontal band described by a shared TabLayoutMetrics; the detector must be set before any
 * touch arrives.
 */
package ru.velralin.browser.ui.swiper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import app.tabs.pager.TabLayoutMetrics;

/**
 * ViewPager which, while idle, ignores swipes that begin between the detector's bounds
 */
public class ViewPagerHacky extends ViewPager {
	public TabLayoutMetrics bezelSwipeDetector;
	public boolean inIdle = true;

	public ViewPagerHacky(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInIdle(final boolean inIdle) {
		this.inIdle = inIdle;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		if (bezelSwipeDetector == null) {
			throw new RuntimeException("Bezel swipe detector is not set");
		}

		// a gesture counts as a swipe only if it starts outside the bounds
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			bezelSwipeDetector.touchStartedAtEdge = false;
			final float x = ev.getX();
			// Example: with tabPaddingPx 40 and tabWidthPx 680, a down at x 20 or x 700 sets the
			// edge flag, while a down at x 300 leaves it false for the whole gesture.
			if (x < bezelSwipeDetector.tabPaddingPx || x > bezelSwipeDetector.tabWidthPx) {
				bezelSwipeDetector.touchStartedAtEdge = true;
			}
		}

		// Once inIdle is false, every event goes to the ViewPager, wherever the gesture began.
		if (!bezelSwipeDetector.touchStartedAtEdge && inIdle) {
			return false;
		}

		try {
			return super.onTouchEvent(ev);
		} catch (final IllegalArgumentException e) {
			return false;
		}
	}

	public void setBezelSwipeDetector(final TabLayoutMetrics bezelSwipeDetector) {
		this.bezelSwipeDetector = bezelSwipeDetector;
	}
}
