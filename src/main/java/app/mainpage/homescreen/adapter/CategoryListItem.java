/*
 * Single row holding the horizontal category recycler. One CategoryAdapter is created on the first
 * bind and kept for the item's lifetime, so every holder that binds this row shows the same
 * adapter. Both diff checks return true, so a list update never replaces the row itself.
 */
package app.mainpage.homescreen.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.list.DelegateItem;
import app.home.presenter.HomeContract;

import ru.velralin.browser.R;

public class CategoryListItem extends DelegateItem {

    public HomeContract presenter;
    public CategoryAdapter categoryAdapter;

    public CategoryListItem(HomeContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryListViewHolder viewHolder = (CategoryListViewHolder) holder;

        // The adapter is created only once and reused; any holder whose recycler is not yet
        // attached to it gets it on bind.
        if (categoryAdapter == null) {
            categoryAdapter = new CategoryAdapter(presenter);
        }
        // The layout manager and adapter are set only when the recycler does not already hold this
        // adapter. Rebinding the same holder therefore does not install a fresh layout manager.
        if (viewHolder.recycler.getAdapter() != categoryAdapter) {
            viewHolder.recycler.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            viewHolder.recycler.setAdapter(categoryAdapter);
        }
    }

    @Override
    public boolean isSameItem(DelegateItem other) {
        return true;
    }

    @Override
    public boolean isSameContent(DelegateItem other) {
        return true;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_category_list;
    }

    public static class CategoryListViewHolder extends RecyclerView.ViewHolder {

        public RecyclerView recycler;

        public CategoryListViewHolder(View itemView) {
            super(itemView);
            recycler = (RecyclerView) itemView.findViewById(R.id.item_category_list_recycler);
        }
    }
}
