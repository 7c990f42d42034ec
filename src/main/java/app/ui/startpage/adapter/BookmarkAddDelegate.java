/*
 * Supplies the single add-bookmark tile at the end of the start page grid. It binds no data: each
 * bind makes the whole tile clickable and routes clicks to the clickListener that MainPageAdapter
 * assigns when it creates the tile. Its width in grid spans comes from the same coefficient the
 * bookmark tiles use.
 */
package app.ui.startpage.adapter;

import android.content.Context;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.di.DaggerAppComponent;
import app.media.list.AbstractItem;
import app.media.list.DelegateItem;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;

public class BookmarkAddDelegate extends AbstractItem {

    public Context context;

    public BookmarkAddDelegate() {
        // Kept only to read the span coefficient resource in getSpanSize.
        this.context = ((DaggerAppComponent)KMApplication.appComponent).contextProvider.get();
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        viewHolder.itemView.setClickable(true);
        viewHolder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_bookmark_add;
    }

    @Override
    public boolean isSameContent(DelegateItem other) {
        // With no bound data there is nothing to compare, so a matched add tile is never rebound
        // for content changes.
        return true;
    }

    /**
     * True only for another add tile: there is only one add tile per list, so any two of them are
     * treated as the same item.
     */
    @Override
    public boolean isSameItem(DelegateItem other) {
        return other instanceof BookmarkAddDelegate;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        return spanCount / context.getResources().getInteger(R.integer.main_page_home_bookmarks_span_coefficient);
    }

    public static class BookmarkAddHolder extends RecyclerView.ViewHolder {

        public BookmarkAddHolder(View v) {
            super(v);
            CardView button = (CardView) v.findViewById(R.id.item_bookmark_add_card);
        }
    }
}
