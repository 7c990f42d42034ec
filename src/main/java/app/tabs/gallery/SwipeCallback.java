/*
 * Handles vertical swipes on gallery cards: drags are refused, and a finished swipe closes the tab
 * at the card's adapter position through the fragment's controller, which must be a
 * TabsController.
 */
package app.tabs.gallery;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.tabs.ui.TabsController;

public class SwipeCallback extends ItemTouchHelper.SimpleCallback {

    public final TabsFragment fragment;

    public SwipeCallback(TabsFragment fragment, int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
        this.fragment = fragment;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false rejects every drag move, so cards can never be reordered.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // a card swiped up or down is closed
        ((TabsController) fragment.presenter).closeTab(viewHolder.getAdapterPosition());
    }
}
