/*
 * Tab view that records its index and caps its measured width at the owning IconIndicator's
 * maximum.
 */
package ru.welvivel.lib.indicator;

import android.content.Context;
import android.widget.TextView;

/**
 * One tab of IconIndicator: its position and a width held to the indicator's maximum.
 */
public class IconView extends TextView {

    int mIndex;
    private IconIndicator mIconIndicator;

    public IconView(Context context) {
        super(context);
    }

    void setIconIndicator(IconIndicator pIconIndicator) {
        mIconIndicator = pIconIndicator;
    }

    public int getIndex() {
        return mIndex;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // setIconIndicator must be called before the first measure. Example: text measuring 180
        // with a maximum of 120 is measured again at exactly 120. A maximum of 0 or less leaves
        // the width free.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measure again at the maximum when the text makes the tab wider than the indicator allows.
        final int maxWidth = mIconIndicator.getMaxWidth();
        if (maxWidth > 0 && getMeasuredWidth() > maxWidth) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }
}
