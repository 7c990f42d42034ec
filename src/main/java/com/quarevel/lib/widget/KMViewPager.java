/*
 * A ViewPager whose swiping can be switched off: while pagingEnabled is false, both touch handlers
 * return false, so other views receive the touches. The field starts false, so paging stays off
 * until setPagingEnabled(true) is called.
 */
package com.quarevel.lib.widget;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class KMViewPager extends ViewPager {
	
	
	public boolean pagingEnabled;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (pagingEnabled) {
			// An IllegalArgumentException from the base handler is treated as not intercepting.
			try {
				return super.onInterceptTouchEvent(ev);
			} catch(IllegalArgumentException e) { return false;}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (pagingEnabled) {
			return super.onTouchEvent(ev);
		}

		return false;
	}

	public void setPagingEnabled(boolean e) {
		pagingEnabled = e;
	}
	
	public void setScrollDuration(int dur) {
		throw null;
	}

	protected KMViewPager() {
		super(null);
	}

	public KMViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
