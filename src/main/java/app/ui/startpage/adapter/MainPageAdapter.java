/*
 * Builds the start page list from four parts added in display order: the folder header, the
 * popular group, the bookmark group and the add tile. It creates view holders by layout resource,
 * since each item's view type is its layout. It also carries the bookmark-specific operations:
 * reordering tiles during a drag, saving that order to the repository off the main thread, and
 * updating a tile's pin marker in place. Click handlers reach the presenter by casting it to
 * BookmarkPresenter and pushing into its subjects.
 */
package app.ui.startpage.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.analytics.ClickSource;
import app.bookmarks.model.BookmarkModel;
import app.bookmarks.model.BookmarkRepository;
import app.bookmarks.model.PopularModel;
import app.subjects.PairSubject;
import app.media.list.AbstractItem;
import app.media.list.DelegateItem;
import app.media.list.ItemAdapter;
import app.media.list.ItemAdapter2;
import app.media.list.ItemListener;

import bookmarks.presenter.BookmarkContract;
import bookmarks.presenter.BookmarkPresenter;
import bookmarks.presenter.TruthyCastFunc;

import ru.velralin.browser.R;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainPageAdapter extends ItemAdapter {

    public BookmarksHeaderDelegate header;
    public FolderAdapter popularGroup;
    public BookmarksAdapter bookmarksGroup;
    public BookmarkContract presenter;
    public AbstractItem addDelegate;
    public ItemAdapter2 emptyGroup;

    public MainPageAdapter(BookmarkContract presenter, BookmarkDragListener dragHelper) {
        this.presenter = presenter;
        header = new BookmarksHeaderDelegate(presenter);
        (addDelegate = new BookmarkAddDelegate()).clickListener = view -> requestAddBookmark(presenter, view);
        bookmarksGroup = new BookmarksAdapter(presenter, dragHelper.bookmarkLongClickListener, dragHelper.bookmarkDragListener);
        emptyGroup = new ItemAdapter2();
        popularGroup = new FolderAdapter(presenter, dragHelper.folderLongClickListener, dragHelper.folderDragListener);
        addItem(header);
        addItem(popularGroup);
        addItem(bookmarksGroup);
        addItem(addDelegate);
    }

    /**
     * Signals an add-bookmark request by emitting null on the presenter's reset subject.
     */
    public static void requestAddBookmark(BookmarkContract presenter, View view) {
        ((BookmarkPresenter) presenter).addBookmarkRequests.resets.onNext(null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Sends no payloads, so the delegates' updateViewHolder runs a full bind.
        getItem(i).updateViewHolder(viewHolder, i, Collections.emptyList());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is the layout resource id, so the same value picks both the layout to
        // inflate and the holder class; any layout not listed, such as the popular tile, gets a
        // PopularHolder.
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        switch(viewType) {
            case R.layout.item_bookmark_add:
                return new BookmarkAddDelegate.BookmarkAddHolder(v);
            case R.layout.item_main_page_folder:
                return new FolderItem.FolderViewHolder(v);
            case R.layout.item_main_page_bookmark:
                return new BookmarkDelegate.BookmarkHolder(v);
            case R.layout.item_popular_header:
                return new PopularHeaderItem.HeaderViewHolder(v);
            case R.layout.item_bookmarks_header:
                return new BookmarksHeaderDelegate.BookmarksHeaderHolder(v);
            default:
                return new PopularDelegate.PopularHolder(v);
        }
    }

    public void onPopularClicked(PopularModel model, View view) {
        PairSubject urlOpener = ((BookmarkPresenter) presenter).urlOpener;
        PairSubject.Entry request = new PairSubject.Entry(model.url, ClickSource.POPULAR_TABLET);
        urlOpener.entries.onNext(request);
    }

    /**
     * Both items must be in the bookmark group. The item moves one slot at a time toward the
     * target: moving from 1 to 3 swaps slots 1 and 2, then 2 and 3, so the item lands at 3 and the
     * two items it passed each move back one slot. The listener then gets a single move from 1 to
     * 3.
     */
    public void moveItem(DelegateItem item, DelegateItem target) {
        BookmarksAdapter group = bookmarksGroup;
        int fromIndex = group.items.indexOf(item);
        int toIndex = group.items.indexOf(target);
        if (fromIndex < toIndex) {
            for (int i = fromIndex; i < toIndex; i++) {
                Collections.swap(group.items, i, i + 1);
            }
        } else {
            for (int i = fromIndex; i > toIndex; i--) {
                Collections.swap(group.items, i, i - 1);
            }
        }
        ItemListener listener = group.listener;
        if (listener != null) {
            listener.onItemMoved(group, fromIndex, toIndex);
        }
    }

    public void saveOrder() {
        ItemAdapter2 group = bookmarksGroup;
        ArrayList<BookmarkModel> bookmarks = new ArrayList<>();
        for (DelegateItem item : group.items) {
            // Every item in the bookmark group is cast to BookmarkDelegate, so the group must hold
            // only bookmark tiles.
            bookmarks.add(((BookmarkDelegate) item).bookmark);
        }
        BookmarkPresenter bookmarkPresenter = (BookmarkPresenter) presenter;
        // Earlier bookmarks get higher position values
        Map<Long, Integer> positions = new HashMap<>();
        int size = bookmarks.size();
        for (int index = 0; index < size; index++) {
            // With three bookmarks the first gets 2, the second 1 and the last 0, keyed by
            // bookmark id.
            positions.put(bookmarks.get(index).id, size - index - 1);
        }
        BookmarkRepository repository = (BookmarkRepository) bookmarkPresenter.model;
        // Saves on the io thread. Only a successful result reaches onReloadRequested, on the main
        // thread.
        Subscription subscription = Observable.fromCallable(() -> repository.updateBookmarkOrder(positions)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).filter(TruthyCastFunc.INSTANCE)
                .subscribe(result -> bookmarkPresenter.onReloadRequested((Boolean) result));
        // Kept in the presenter's subscription group, so the fragment's onStop clear also drops a
        // pending save.
        bookmarkPresenter.subscriptions.add(subscription);
    }

    public void setPinned(BookmarkModel model) {
        // Finds the tile by bookmark equality, copies the new pinned flag onto its own model and
        // notifies with the "pinned" payload so only the pin marker is redrawn; a bookmark with no
        // tile is ignored.
        BookmarkDelegate delegate = (BookmarkDelegate) bookmarksGroup.findBookmarkItem(model);
        if (delegate != null) {
            delegate.bookmark.pinned = model.pinned;
            if (delegate.listener != null) {
                delegate.listener.onItemChanged(delegate, 0, "pinned");
            }
        }
    }
}
