/*
 * A ListView that holds a SlideHelper given from outside, while passing touch handling straight
 * through to ListView unchanged.
 */
package ru.velralin.browser.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import app.slide.SlideHelper;

public class SearchTabListView extends ListView {

    /**
     * Set through setReturnHelper; nothing in this class reads it.
     */
    public SlideHelper returnHelper;

    public SearchTabListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SearchTabListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    public void setReturnHelper(SlideHelper returnHelper) {
        this.returnHelper = returnHelper;
    }
}
