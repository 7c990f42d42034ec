/*
 * Holds the presenter and the long-click and drag listeners for folder cells. It finds an existing
 * folder item by folder equality and forwards a folder click to the presenter as a selection.
 */
package app.ui.startpage.adapter;

import android.view.View;

import app.media.list.DelegateItem;
import app.media.list.ItemAdapter2;
import app.bookmarks.model.FolderNode;
import bookmarks.presenter.BookmarkContract;
import bookmarks.presenter.BookmarkPresenter;

public class FolderAdapter extends ItemAdapter2 {

    public BookmarkContract presenter;
    public View.OnLongClickListener longClickListener;
    public View.OnDragListener dragListener;

    public FolderAdapter(BookmarkContract presenter,
            View.OnLongClickListener longClickListener , View.OnDragListener dragListener) {
        this.presenter = presenter;
        this.longClickListener = longClickListener;
        this.dragListener = dragListener;
    }

    /**
     * A temporary FolderItem is used as the search key because FolderItem.equals compares only
     * folders. Returns the first match, or null if none is found.
     */
    public final FolderItem findFolderItem(FolderNode folder) {
        FolderItem reference = new FolderItem(folder);
        for (DelegateItem item : items) {
            if (item.equals(reference)) {
                return (FolderItem) item;
            }
        }
        return null;
    }

    public void onFolderClick(FolderNode info, View view) {
        ((BookmarkPresenter) presenter).onFolderSelected(info);
    }
}
