/*
 * Text view that, outside the layout editor, swaps in a cached Calibri face in bold or normal
 * style and enlarges its text by 4 pixels. Both constructors run the same steps after the
 * superclass has applied the XML attributes, so resolveTextStyle can read the typeface already
 * set. The style comes from android:textStyle, else from the view's style resource, and is merged
 * with the current typeface's boldness.
 */
package com.quarevel.lib.font;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import app.typeface.TypefaceCache;

public class FontTextView extends AppCompatTextView {

    /**
     * Single-entry attribute array, so obtainStyledAttributes returns textStyle at index 0.
     */
    public static final int[] TEXT_STYLE_ATTRS = new int[] { android.R.attr.textStyle };

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Skipped in edit mode, so the layout preview never touches TypefaceCache.
        if (!isInEditMode()) {
            int style = resolveTextStyle(attrs, context);
            Typeface tf = TypefaceCache.getInstance().getTypeface("Calibri", style);
            setTypeface(tf, style);
            // getTextSize is in pixels, so a 42 px size becomes 46 px regardless of density.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() + 4);
        }
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            int style = resolveTextStyle(attrs, context);
            Typeface tf = TypefaceCache.getInstance().getTypeface("Calibri", style);
            setTypeface(tf, style);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() + 4);
        }
    }

    @SuppressLint("WrongConstant")
    public int resolveTextStyle(AttributeSet attributeSet, Context context) {
        int textStyle = attributeSet.getAttributeIntValue("http://schemas.android.com/apk/res/android",
                "textStyle", -1);
        if (textStyle == -1) {
            // not styled in xml, grab from style
            int styleResId = attributeSet.getStyleAttribute();
            if (styleResId != 0) {
                TypedArray a = context.obtainStyledAttributes(styleResId, TEXT_STYLE_ATTRS);
                textStyle = a.getInt(0, -1);
                a.recycle();
            }
        }

        // use 0 if still -1
        if (textStyle == -1) {
            textStyle = Typeface.NORMAL;
        }

        // -100 stands for no typeface and can never equal BOLD.
        int typefaceStyle = -100;
        Typeface t = getTypeface();
        if (t != null) {
            typefaceStyle = t.getStyle();
        }

        // bold if either the attribute or the current typeface is bold
        int style = Typeface.NORMAL;
        // Only exact BOLD counts: BOLD_ITALIC or ITALIC in the attribute give NORMAL unless the
        // current typeface is plainly bold, so italics are always dropped.
        if (textStyle == Typeface.BOLD || typefaceStyle == Typeface.BOLD) {
            style = Typeface.BOLD;
        }

        return style;
    }
}
