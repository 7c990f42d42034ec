/*
 * A FrameLayout whose top padding follows the head bar height, with a public pinch-zoom flag that
 * starts false and is written from outside.
 */
package ru.velralin.browser.engine;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Holds a tab's web view below the head bar.
 */
public class BrowserScrollContainer extends FrameLayout {

    /**
     * Set by ScaleListener while a pinch zoom is in progress.
     */
    public boolean isScaling;

    public BrowserScrollContainer(Context context) {
        super(context);
    }

    /**
     * Keeps the content clear of a head bar of the given height.
     */
    public void setTitleHeight(int titleHeight) {
        // Only the top padding changes; left, right and bottom keep their current values.
        setPadding(getPaddingLeft(), titleHeight, getPaddingRight(), getPaddingBottom());
    }
}
