/*
 * Lists the favorite bookmarks under the tablet tabs. Each reload calls load again, so the list
 * shows the bookmarks manager's current favorites.
 */
package ru.velralin.browser.ui.mainpage.tablet;

import android.view.View;

import java.util.List;

import ru.velralin.browser.ui.bookmarks.BookmarkData;
import ru.velralin.browser.ui.bookmarks.DataBookmarksManager;

/**
 * The bookmarks marked as favorites.
 */
class FavoritesAdapter extends SiteListAdapter<BookmarkData> {

    FavoritesAdapter(View.OnClickListener clickListener) {
        super(clickListener);
    }

    @Override
    List<BookmarkData> load() {
        return DataBookmarksManager.getInstance().getFavorites();
    }

    @Override
    void bind(SiteViewHolder holder, BookmarkData item) {
        holder.title.setText(item.getTitle());
        holder.url.setText(item.getUrl());
        // The tag is the URL string, so the shared click listener receives a String here and a
        // SavedPageInfo from the saved-pages list.
        holder.itemView.setTag(item.getUrl());
    }
}
