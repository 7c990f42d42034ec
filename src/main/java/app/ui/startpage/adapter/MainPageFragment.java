/*
 * Hosts the start page bookmarks grid and ties it to a BookmarkPresenter for its lifetime.
 * onCreateView builds the presenter, the drag helper and the adapter, and sets up the grid.
 * onStart subscribes the presenter to its event streams and loads the current folder and, when
 * enabled, recent history; onStop drops every subscription. Scroll position is saved and restored
 * through the params map and deferred while the fragment is hidden, and span count and padding are
 * recomputed on orientation changes.
 */
package app.ui.startpage.adapter;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

import app.browser.ui.BrowserFragment;
import app.browser.ui.ShellDialog;
import app.bookmarks.model.BookmarkRepository;
import app.bookmarks.model.FolderNode;
import app.main.pager.PageDataHolder;
import app.main.pager.ParamsListener;
import app.media.list.ItemListener;
import app.util.BrowserUtils;

import bookmarks.presenter.BookmarkContract;
import bookmarks.presenter.BookmarkPresenter;
import bookmarks.presenter.HistoryItemMapper;

import ru.velralin.browser.R;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainPageFragment extends BrowserFragment implements MainPageView, PageDataHolder {

    public RecyclerView recyclerView;
    public MainPageAdapter adapter;
    public BookmarkContract presenter;
    public GridLayoutManager layoutManager;
    /**
     * Params received while the fragment was hidden, waiting for applyPendingState; null when
     * nothing is queued.
     */
    public Map<String,String> pendingState;
    public BookmarkDragListener dragHelper;
    public ParamsListener scrollListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        presenter = new BookmarkPresenter(this, getBrowserState());

        View root = inflater.inflate(R.layout.item_main_page_bookmarks, container, false);
        recyclerView = (RecyclerView) root.findViewById(R.id.item_main_page_bookmarks2_recycler);

        View anchorView = getActivity().getWindow().getDecorView();
        dragHelper = new BookmarkDragListener(presenter, recyclerView, anchorView);
        adapter = new MainPageAdapter(presenter, dragHelper);
        int spanSize = getResources().getInteger(R.integer.main_page_home_span_count);
        layoutManager = new GridLayoutManager(getContext(), spanSize, RecyclerView.VERTICAL, false);
        // The adapter's span count must match the layout manager's, because each tile's span size
        // is derived from it.
        adapter.spanCount = spanSize;
        layoutManager.setSpanSizeLookup(adapter.spanSizeLookup);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Each time scrolling settles, the params listener is notified with null; nothing
                // is sent while a scroll is in progress.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (scrollListener != null) {
                        scrollListener.onParamsChanged(null);
                    }
                }
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            BookmarkPresenter bookmarkPresenter = (BookmarkPresenter) presenter;
            // Each subscription goes into the presenter's group, and onStop clears that group. The
            // calls here and there must stay paired, or listeners pile up across restarts.
            Subscription added = bookmarkPresenter.newBookmarks.items.subscribe(event -> bookmarkPresenter.addBookmark(event));
            bookmarkPresenter.subscriptions.add(added);
            Subscription stored = bookmarkPresenter.addedBookmarks.bookmarks.subscribe(event -> bookmarkPresenter.onBookmarkAdded(event));
            bookmarkPresenter.subscriptions.add(stored);
            Subscription updated = bookmarkPresenter.bookmarkChanges.changes.subscribe(event -> bookmarkPresenter.onBookmarkUpdated(event));
            bookmarkPresenter.subscriptions.add(updated);
            Subscription cleared = bookmarkPresenter.historyStore.clears.subscribe(event -> bookmarkPresenter.onLoaded(event));
            bookmarkPresenter.subscriptions.add(cleared);
            Subscription closed = bookmarkPresenter.folderChanges.closes.subscribe(event -> bookmarkPresenter.onRefresh(event));
            bookmarkPresenter.subscriptions.add(closed);
            Subscription folder = bookmarkPresenter.newFolderTitles.query.subscribe(event -> bookmarkPresenter.createFolder(event));
            bookmarkPresenter.subscriptions.add(folder);
            Subscription title = bookmarkPresenter.removedBookmarkUrls.urls.subscribe(event -> bookmarkPresenter.onBookmarkRemoved(event));
            bookmarkPresenter.subscriptions.add(title);
            // The current folder and its bookmarks are loaded only after every event stream is
            // subscribed, so no update is missed between the load and the subscription.
            bookmarkPresenter.refreshAll();
            BookmarkRepository repository = (BookmarkRepository) bookmarkPresenter.model;
            // Recent history is loaded only when the popular pages setting is on. It is read on
            // the io thread, cut to the first eight entries, mapped into list items on the main
            // thread and passed to showHistoryList; an error is only printed.
            if (repository.dataStore.popularPages) {
                Subscription historyLoad = Observable.fromCallable(() -> repository.getHistory()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(Observable::from)
                        .take(8).toList().map(new HistoryItemMapper())
                        .subscribe(items -> bookmarkPresenter.showHistoryList((List) items), Throwable::printStackTrace);
                bookmarkPresenter.subscriptions.add(historyLoad);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            ((BookmarkPresenter) presenter).subscriptions.clear();
        }
    }

    @Override
    public void setParams(Map<String, String> params) {
        // While hidden, the params are only stored, and applyPendingState replays them later.
        if (!isVisible()) {
            pendingState = params;
        } else {
            BrowserUtils.restoreScrollPosition(params, layoutManager);
        }
    }

    public void applyPendingState() {
        // Replays the stored params through setParams and then drops them, so each queued state is
        // applied at most once.
        if (pendingState != null) {
            setParams(pendingState);
            pendingState = null;
        }
    }

    @Override
    public Map<String, String> getParams() {
        // The saved map comes from the layout manager and recycler view, so it must not be called
        // before onCreateView has set them.
        return BrowserUtils.saveScrollPosition(layoutManager, recyclerView);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Both orientations take the same path; any other orientation value leaves the grid as it
        // is.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                applySpanCount();
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                applySpanCount();
                break;
        }
    }

    public final void applySpanCount() {
        // The span count is read again because the resource may differ by orientation. The adapter
        // count and span size lookup are updated before the layout manager's span count, so the
        // new count is in place when span sizes are next requested. Padding is horizontal on both
        // sides and vertical at the bottom only.
        int spanSize = getResources().getInteger(R.integer.main_page_home_span_count);
        adapter.spanCount = spanSize;
        layoutManager.setSpanSizeLookup(adapter.spanSizeLookup);
        layoutManager.setSpanCount(spanSize);
        int padding = getResources().getDimensionPixelOffset(R.dimen.main_page_horizontal_padding);
        int vPadding = getResources().getDimensionPixelOffset(R.dimen.main_page_vertical_padding);
        recyclerView.setPadding(padding, 0, padding, vPadding);
    }

    /**
     * Deletes the folder through the presenter, whichever dialog or button triggered it.
     */
    public void onFolderDeleteConfirmed(FolderNode node, ShellDialog dialog, ShellDialog.ButtonType buttonType) {
        ((BookmarkPresenter)presenter).deleteFolder(node);
    }

    public void onFolderUpdated(FolderNode node) {
        // Stores the new folder on the header and redraws only its title and back button through
        // the "folder" payload; the drag helper's up target is shown whenever the folder is not
        // the root.
        BookmarksHeaderDelegate header = adapter.header;
        header.folder = node;
        ItemListener listener = header.listener;
        if (listener != null) {
            listener.onItemChanged(header, 0, "folder");
        }
        dragHelper.upVisible = !node.isRoot;
    }

    @Override
    public void setParamsListener(ParamsListener listener) {
        this.scrollListener = listener;
    }
}
