/*
 * Text view that, on every size change, sets its line count to as many whole lines as fit the new
 * height and ends overflowing text with an ellipsis.
 */
package ru.velralin.browser.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class FillLinesTextView extends AppCompatTextView {

    public FillLinesTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final int lineHeight = getLineHeight();
        // Integer division drops a partial line: height 100 with line height 30 gives 3 lines; a
        // height below one line gives 0, and the previous count is kept.
        int lines = h/lineHeight;
        if (lines > 0){
            setLines(lines);
        }
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
