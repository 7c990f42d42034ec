/*
 * Every card gets the same top and bottom padding; only the horizontal offsets depend on the
 * card's position.
 */
package app.tabs.gallery;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the tab cards: itemMargin between cards, the vertical paddings above and below, and enough
 * room before the first and after the last card to centre them.
 */
public class TabItemDecoration extends RecyclerView.ItemDecoration {

    public int itemWidth;
    public int itemMargin;
    public int topPadding;
    public int bottomPadding;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // For a 1080 px list and 800 px cards, edge is 140, which centres the first and last card;
        // neighbours get itemMargin / 2 each, so their gap is itemMargin, and a lone card gets
        // edge on both sides.
        int edge = (parent.getWidth() - itemWidth) / 2;
        outRect.left = position == 0 ? edge : itemMargin / 2;
        outRect.right = position == state.getItemCount() - 1 ? edge : itemMargin / 2;
        outRect.top = topPadding;
        outRect.bottom = bottomPadding;
    }
}
