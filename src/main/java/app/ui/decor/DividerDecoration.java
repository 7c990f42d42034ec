/*
 * Draws a divider strip under each attached row whose own holder and the holder at the next
 * position are both history entry holders, so date headers, empty views and the final row get
 * none. For each such child it sizes the one shared drawable to the list's inner width and to the
 * bottom dividerHeight pixels of the row. It then paints the strip with the row's current alpha.
 */
package app.ui.decor;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerDecoration extends RecyclerView.ItemDecoration {
    public Drawable divider;
    public int dividerHeight;

    public DividerDecoration(Drawable divider, int dividerHeight) {
        this.divider = divider;
        this.dividerHeight = dividerHeight;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        RecyclerView.LayoutParams params;
        int t = 0, b = 0;
        Rect bounds;

        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            int lastPos = parent.getAdapter().getItemCount() - 1;

            boolean isHistoryRow = false;
            boolean nextIsHistoryRow = false;
            boolean betweenHistoryRows = false;

            // A divider is drawn only between two adjacent history rows
            if (pos != lastPos) {
                // Holders come from attached views only; if position pos + 1 is scrolled off, the
                // lookup gives no history holder and no divider is drawn.
                RecyclerView.ViewHolder holder = parent.findViewHolderForAdapterPosition(pos);
                isHistoryRow = holder instanceof HistoryAdapter.HistoryItemHolder;
                if (isHistoryRow) {
                    holder = parent.findViewHolderForAdapterPosition(pos + 1);
                    nextIsHistoryRow = holder instanceof HistoryAdapter.HistoryItemHolder;
                }
                if (isHistoryRow && nextIsHistoryRow) {
                    betweenHistoryRows = true;
                }
            }

            if (betweenHistoryRows) {

                params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The bottom edge includes margin and translation so the divider moves with
                // animated rows; e.g. bottom 300, margin 0, translation 0 and height 2 give a
                // strip from 298 to 300.
                b = child.getBottom() + params.bottomMargin + (int) child.getTranslationY();
                t = b - dividerHeight;

                bounds = divider.getBounds();
                bounds.left = parent.getPaddingLeft();
                bounds.right = parent.getWidth() - parent.getPaddingRight();
                bounds.top = t;
                bounds.bottom = b;
                // A row fading at alpha 0.5 gives a divider alpha of 127.
                divider.setAlpha((int) (child.getAlpha() * 255));
                divider.draw(canvas);
            }
        }
    }
}
