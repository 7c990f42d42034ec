package ru.velralin.browser.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import ru.velralin.browser.R;

public class CheckBoxWithPaddingFix extends AppCompatCheckBox {
    public CheckBoxWithPaddingFix(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBoxWithPaddingFix(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Below API 17 the checkbox padding does not include the button, so the button width is added
     * to keep text from overlapping it.
     */
    @Override
    public int getCompoundPaddingLeft() {
        int correction = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // TODO: don't hack
            final Drawable buttonDrawable = getResources().getDrawable(R.drawable.check_box_selector);
            // Falls back to no correction if the drawable cannot be loaded.
            correction = (buttonDrawable != null) ? buttonDrawable.getIntrinsicWidth() : 0;
        }
        return super.getCompoundPaddingLeft() + correction;
    }
}
