/*
 * Clickable text span whose colours come from setColorParams and whose look follows the pressed
 * flag each time it is drawn.
 */
package ru.velralin.browser.util.span;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable span with its own text colour that changes look while it is pressed
 * (LinkTouchMovementMethod sets the pressed state from the touch events).
 */
public abstract class TouchableSpan extends ClickableSpan {
    private boolean mIsPressed;
    /**
     * Colour ints default to 0, which is fully transparent, so the text stays invisible until
     * setColorParams is called.
     */
    private int mNormalTextColor;
    private int mPressedTextColor;
    private int mPressedBackgroundColor;

    public void setColorParams(int pNormalTextColor, int pPressedTextColor, int pPressedBackgroundColor) {
        mNormalTextColor = pNormalTextColor;
        mPressedTextColor = pPressedTextColor;
        mPressedBackgroundColor = pPressedBackgroundColor;
    }

    public void setPressed(boolean pIsPressed) {
        mIsPressed = pIsPressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The base call applies the link colour and underline first. The colours set after it
        // replace that colour and keep the underline.
        super.updateDrawState(ds);
        ds.setColor(mIsPressed ? mPressedTextColor : mNormalTextColor);
        ds.bgColor = mIsPressed ? mPressedBackgroundColor : Color.TRANSPARENT;
    }
}
