/*
 * Leaves a gap of dividerHeight above the item at adapter position spanCount and fills that gap
 * with a solid color, separating the first row from the rest. The owner sets both fields; while
 * spanCount is 0 it adds no gap and draws nothing.
 */
package app.browser.menu;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public int dividerHeight;
    public int spanCount;
    public Paint paint;

    public DividerItemDecoration(int color) {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (spanCount == 0) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // Only the item right after the first row gets a top offset; with spanCount 4, the item at
        // position 4 gets dividerHeight pixels above it.
        if (parent.getChildAdapterPosition(view) == spanCount) {
            outRect.set(0, dividerHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (spanCount == 0) {
            return;
        }
        final int childCount = parent.getChildCount();
        // The loop sees only views currently laid out, so the divider is drawn only while that
        // item is on screen.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == spanCount) {
                // The rectangle spans the child's width from dividerHeight above its top down to
                // its top, exactly the gap made by getItemOffsets, and onDraw paints it beneath
                // the item views.
                c.drawRect(child.getLeft(), child.getTop() - dividerHeight, child.getRight(), child.getTop(), paint);
            }
        }
    }
}
