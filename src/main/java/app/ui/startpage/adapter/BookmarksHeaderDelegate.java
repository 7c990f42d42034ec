/*
 * Shows the header row above the bookmarks: the current folder's title, a back button and an
 * add-folder button. A full bind applies the start page horizontal padding, wires both buttons to
 * the presenter and then fills the title. The "folder" payload, sent when the fragment sets a new
 * folder, refreshes only the title and back button.
 */
package app.ui.startpage.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.bookmarks.model.FolderNode;
import app.main.style.MainPageStyle;
import app.media.list.DelegateItem;
import app.media.list.ItemViewHolder;

import bookmarks.presenter.BookmarkContract;
import bookmarks.presenter.BookmarkPresenter;

import ru.velralin.browser.R;

public class BookmarksHeaderDelegate extends DelegateItem  {

    public BookmarkContract presenter;
    public FolderNode folder;

    public static class BookmarksHeaderHolder extends ItemViewHolder {

        public TextView titleView;
        public ImageButton addButton;
        public ImageButton backButton;

        public BookmarksHeaderHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.item_bookmarks_header_title);
            backButton = (ImageButton) v.findViewById(R.id.item_bookmarks_header_back);
            addButton = (ImageButton) v.findViewById(R.id.item_bookmarks_header_add);
        }
    }

    public BookmarksHeaderDelegate(BookmarkContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BookmarksHeaderHolder holder = ((BookmarksHeaderHolder)viewHolder);
        int horizontalPadding = MainPageStyle.getHorizontalPadding(viewHolder.itemView.getContext());
        holder.itemView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        // Listeners are set again on every full bind, replacing whatever the recycled holder had;
        // back reloads the presenter's current folder and add requests a new folder.
        holder.backButton.setOnClickListener(v -> ((BookmarkPresenter)presenter).reloadCurrentFolder());
        holder.addButton.setOnClickListener(v -> ((BookmarkPresenter)presenter).requestAddFolder());
        bindHeader(holder);
    }

    @Override
    public void updateViewHolder(RecyclerView.ViewHolder viewHolder, int position, List<Object> payloads) {
        if (payloads.contains("folder")) {
            bindHeader((BookmarksHeaderHolder)viewHolder);
        } else {
            bindViewHolder(viewHolder, position);
        }

    }

    public final void bindHeader(BookmarksHeaderHolder viewHolder) {
        // Until a folder is assigned, the title and back button keep whatever state the layout or
        // recycled view had.
        if (folder == null) return;
        // The back button is hidden while the folder is the root, which is the reverse of the drag
        // helper's up target.
        viewHolder.backButton.setVisibility(folder.isRoot ? View.GONE : View.VISIBLE);
        viewHolder.titleView.setText(folder.title);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_bookmarks_header;
    }

    @Override
    public boolean isSameContent(DelegateItem other) {
        return true;
    }

    @Override
    public boolean isSameItem(DelegateItem other) {
        // True for any other item, so diffing treats the header as one fixed row; folder changes
        // reach it only through the payload path.
        return true;
    }
}
