package app.tabs.gallery;

import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * Configures the drag and swipe directions for the tab gallery.
 */
public class SwipeCallback extends ItemTouchHelper.SimpleCallback {

    public final TabsFragment fragment;

    public SwipeCallback(TabsFragment fragment, int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
        this.fragment = fragment;
    }
}
