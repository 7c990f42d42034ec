/*
 * ViewPager whose paging by touch can be switched off through swipeEnabled.
 */
package ru.velralin.browser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    public boolean swipeEnabled = true;

    public CustomViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(final boolean enabled) {
        swipeEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (swipeEnabled) {
            return super.onTouchEvent(event);
        }

        return false;
    }

    /**
     * Both this and onTouchEvent are gated, so while disabled the pager neither takes gestures
     * away from its children nor pages on its own.
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        if (swipeEnabled) {
            return super.onInterceptTouchEvent(event);
        }

        return false;
    }
}
