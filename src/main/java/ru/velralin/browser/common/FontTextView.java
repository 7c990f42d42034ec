/*
 * TextView that enlarges its text by 4 pixels in every constructor, skipping this in the layout
 * editor. getStyle works out bold or normal from the XML textStyle, then the style resource, then
 * the current typeface.
 */
package ru.velralin.browser.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class FontTextView extends TextView {

	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			// getTextSize is in pixels, so setting it back in COMPLEX_UNIT_PX adds exactly 4 px:
			// 42 px becomes 46 px.
			float textSize = this.getTextSize()+4;
			setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
	}

	public FontTextView(Context context) {
		super(context);
		
		if (!isInEditMode()) {
			float textSize = this.getTextSize()+4;
			setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
	}

	public FontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			float textSize = this.getTextSize()+4;
			setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
	}
	
	 private static final int [] textStyleAttributes = new int[]{
         android.R.attr.textStyle
 };

	public int getStyle(AttributeSet attrs, Context context) {
		// -1 marks "not set"; the style resource is checked next, and if it is still not set the
		// value becomes 0 (normal).
		int xmlStyle = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", -1);
		if (xmlStyle == -1) {
			int styleId = attrs.getStyleAttribute();
			if (styleId != 0) {
				TypedArray attrValueArray = context.obtainStyledAttributes(styleId, textStyleAttributes);

				xmlStyle = attrValueArray.getInt(0, -1);
				attrValueArray.recycle();
			}
		}
		if (xmlStyle == -1) {
			xmlStyle = 0;
		}
		Typeface tp = getTypeface();

		// -100 stands for "no typeface" and can never equal BOLD.
		int tpStyle = -100;
		if (tp != null) {
			tpStyle = tp.getStyle();
		}

		int style = Typeface.NORMAL;
		// Only an exact BOLD matches, so BOLD_ITALIC (3) from either source yields NORMAL.
		if (xmlStyle == Typeface.BOLD || tpStyle == Typeface.BOLD) {
			style = Typeface.BOLD;
		}

		return style;
	}
    
}
