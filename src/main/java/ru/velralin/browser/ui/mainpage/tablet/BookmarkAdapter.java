/*
 * Not a RecyclerView adapter: the caller pairs createViewHolder with bindViewHolder.
 * createViewHolder inflates a row and attaches the shared click listener. bindViewHolder takes a
 * position below the list size.
 */
package ru.velralin.browser.ui.mainpage.tablet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.velralin.browser.R;

/**
 * Builds the views of the tablet page's fixed bookmarks; each view carries its URL as the tag
 * for the click listener.
 */
class BookmarkAdapter {

    private final List<BookmarkItem> items;
    private final View.OnClickListener clickListener;

    BookmarkAdapter(List<BookmarkItem> items, View.OnClickListener clickListener) {
        this.items = items;
        this.clickListener = clickListener;
    }

    BookmarkViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_main_page_tablet_bookmark, parent, false);
        view.setOnClickListener(clickListener);
        return new BookmarkViewHolder(view);
    }

    void bindViewHolder(BookmarkViewHolder holder, int position) {
        BookmarkItem item = items.get(position);
        holder.icon.setImageResource(item.iconRes);
        holder.title.setText(item.title);
        // The tag is reset on each bind, so a reused view reports the URL of the bookmark bound to
        // it last.
        holder.itemView.setTag(item.url);
    }
}
