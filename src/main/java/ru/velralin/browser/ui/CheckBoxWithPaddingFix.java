/*
 * Checkbox whose left compound padding is widened on releases below API 17 by the intrinsic width
 * of check_box_selector, so the label clears the button. On newer releases the platform value is
 * returned unchanged.
 */
package ru.velralin.browser.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CheckBox;

import ru.velralin.browser.R;

public class CheckBoxWithPaddingFix extends CheckBox
{
	public CheckBoxWithPaddingFix(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public CheckBoxWithPaddingFix(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CheckBoxWithPaddingFix(Context context)
	{
		super(context);
	}

	public int getCompoundPaddingLeft()
	{
		int superValue = super.getCompoundPaddingLeft();
		// Below API 17, add the button drawable's width to the left padding.
		// This ignores RTL values.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			// The drawable is loaded again on every call. A null result adds nothing, leaving the
			// platform padding.
			Drawable buttonDrawable = getResources().getDrawable(
					R.drawable.check_box_selector);
			int drawableWidth = 0;
			if (buttonDrawable != null)
			{
				drawableWidth = buttonDrawable.getIntrinsicWidth();
			}
			return superValue + drawableWidth;
		}

		return superValue;
	}
}
