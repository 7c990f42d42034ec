/*
 * Scroll listener tied to a BookmarkDragListener. It reads the recycler view through that helper,
 * not the one passed to the callback, and acts only when scrolling becomes idle.
 */
package app.ui.startpage.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollRefreshListener extends RecyclerView.OnScrollListener {

    public final BookmarkDragListener helper;

    public ScrollRefreshListener(BookmarkDragListener helper) {
        this.helper = helper;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {

            // hide and show every child again once scrolling stops
            for (int i = 0; i < helper.recyclerView.getChildCount(); i++) {
                // Only attached children are touched, and each one ends visible whatever its state
                // was before.
                helper.recyclerView.getChildAt(i).setVisibility(View.GONE);
                helper.recyclerView.getChildAt(i).setVisibility(View.VISIBLE);
            }

        }
    }
}
