/*
 * Reapplies the gallery's scale effect to the recycler on every scroll step; the fragment argument
 * is not kept.
 */
package app.tabs.gallery;

import androidx.recyclerview.widget.RecyclerView;

import app.util.BrowserUtils;

public class TabScrollListener extends RecyclerView.OnScrollListener {

    public TabScrollListener(TabsFragment fragment) {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView,
                           int dx, int dy) {
        BrowserUtils.applyScaleEffect(recyclerView);
    }

}
