/*
 * Adds a fixed top gap above date-header rows of a RecyclerView and leaves all other rows
 * unchanged.
 */
package app.ui.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class TopSpacingDecoration extends RecyclerView.ItemDecoration {

    public final int topSpacing;

    public TopSpacingDecoration(int topSpacing) {
        this.topSpacing = topSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        // Both the old and the current adapter position must differ from 0, so a header that is or
        // was first gets no gap; NO_POSITION (-1) still passes.
        if (holder.getOldPosition() != 0) {
            if (holder.getAdapterPosition() != 0) {
                if (holder instanceof HistoryAdapter.DateHeaderHolder) {
                    outRect.top = topSpacing;
                }
            }
        }
    }
}
