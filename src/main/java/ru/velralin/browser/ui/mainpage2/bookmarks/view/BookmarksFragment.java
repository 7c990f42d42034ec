/*
 * Renders the start page's bookmark grid. A BookmarkPresenter, created with each new view, drives
 * the fragment through the MainPageView callbacks, which turn bookmarks, folders and sections into
 * rows of the MainPageAdapter's sub-adapters. onStart subscribes the presenter to its event
 * streams, refreshes it and, when the store setting is enabled, loads items on the io scheduler;
 * these subscriptions, and the one made by a folder removal, go into the presenter's
 * subscriptions, which onStop clears. Scroll position is saved and restored through
 * PageDataHolder; a restore that arrives while the fragment is hidden waits in pendingState until
 * the next showBookmarks layout. The span count comes from a resource value and is reapplied on
 * orientation changes.
 */
package ru.velralin.browser.ui.mainpage2.bookmarks.view;

import android.content.res.Configuration;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.common.core.util.ResourceStrings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.shared.common.items.ChangeListener;
import app.shared.common.items.HeaderItem;
import app.shared.common.items.Item;
import app.shared.common.ui.Dialog;
import app.shared.common.ui.Dialogs;
import app.shared.common.ui.SearchHost;
import app.shared.common.ui.dialogs.FolderMoveDialog;
import app.shared.common.ui.mainpage.bookmarks.model.BookmarkItem;
import app.shared.common.ui.mainpage.bookmarks.model.BookmarkSection;
import app.shared.common.ui.mainpage.bookmarks.model.FolderItem;
import app.bookmarks.model.BookmarkSource;
import app.bookmarks.model.BookmarkRepository;
import bookmarks.presenter.HistoryItemMapper;
import bookmarks.presenter.BookmarkContract;
import bookmarks.presenter.BookmarkPresenter;
import app.shared.common.ui.mainpage.bookmarks.presenter.FolderFunctions;
import app.ui.startpage.adapter.BookmarkDragListener;
import app.shared.common.ui.mainpage.bookmarks.view.BookmarkRow;
import app.shared.common.ui.mainpage.bookmarks.view.BookmarkRowAdapter;
import app.ui.startpage.adapter.MainPageAdapter;
import app.ui.startpage.adapter.MainPageView;
import app.shared.common.ui.mainpage.bookmarks.view.FolderCell;
import app.shared.common.ui.mainpage.bookmarks.view.FolderPathAdapter;
import app.shared.common.ui.mainpage.bookmarks.view.FolderRow;
import app.shared.common.ui.mainpage.bookmarks.view.SectionDivider;
import app.shared.common.ui.mainpage.bookmarks.view.SectionRow;
import app.main.pager.ParamsListener;
import app.main.pager.PageDataHolder;

import ru.velralin.browser.R;
import ru.velralin.browser.ui.BaseSearchFragment;
import ru.velralin.browser.ui.bookmarks.Bookmark;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BookmarksFragment extends BaseSearchFragment implements MainPageView, PageDataHolder {

    public RecyclerView recycler;
    public MainPageAdapter adapter;
    public GridLayoutManager layoutManager;
    public ParamsListener scrollStopListener;

    public BookmarkContract presenter;
    public BookmarkDragListener dragHelper;
    public Map<String, String> pendingState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new presenter is made for each view, so presenter state does not survive view
        // recreation; onStart and onStop guard against it still being null.
        presenter = new BookmarkPresenter(this, getUiSettings());

        View view = inflater.inflate(R.layout.item_main_page_bookmarks, container, false);
        recycler = (RecyclerView) view.findViewById(R.id.item_main_page_bookmarks2_recycler);

        // The drag listener gets the window's decor view in addition to the recycler and
        // presenter.
        dragHelper = new BookmarkDragListener(presenter, recycler, getActivity().getWindow().getDecorView());
        adapter = new MainPageAdapter(presenter, dragHelper);

        int spanCount = getResources().getInteger(R.integer.main_page_home_span_count);
        layoutManager = new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);
        // The adapter's span count is set before its span-size lookup is installed, so the lookup
        // and the layout manager use the same count.
        adapter.spanCount = spanCount;
        layoutManager.setSpanSizeLookup(adapter.spanSizeLookup);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(adapter);

        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Each time scrolling settles, the registered listener is called with a null
                // argument; with no listener nothing happens.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ParamsListener listener = BookmarksFragment.this.scrollStopListener;
                    if (listener != null) {
                        listener.onScrollStopped(null);
                    }
                }
            }
        });


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        BookmarkContract bookmarksPresenter = presenter;
        if (bookmarksPresenter != null) {
            BookmarkPresenter impl = (BookmarkPresenter) bookmarksPresenter;
            // subscribe the presenter to its event streams
            Subscription folderSubscription = impl.folderEvents.observable.subscribe((Action1<String>) value -> {
                impl.onFolderEvent(value);
            });
            impl.subscriptions.add(folderSubscription);
            Subscription itemSubscription = impl.itemEvents.observable.subscribe((Action1<BookmarkItem>) item -> {
                impl.onItemEvent(item);
            });
            impl.subscriptions.add(itemSubscription);
            Subscription reloadSubscription = impl.reloadEvents.observable.subscribe((Action1<Void>) ignored -> {
                impl.onReloadEvent(ignored);
            });
            impl.subscriptions.add(reloadSubscription);
            Subscription addedSubscription = impl.addedEvents.observable.subscribe((Action1<Bookmark>) bookmark -> {
                impl.onBookmarkAdded(bookmark);
            });
            impl.subscriptions.add(addedSubscription);
            Subscription changedSubscription = impl.changedEvents.observable.subscribe((Action1<Bookmark>) bookmark -> {
                impl.onBookmarkChanged(bookmark);
            });
            impl.subscriptions.add(changedSubscription);
            Subscription textSubscription = impl.textEvents.observable.subscribe((Action1<String>) value -> {
                impl.onTextEvent(value);
            });
            impl.subscriptions.add(textSubscription);
            Subscription syncSubscription = impl.syncEvents.observable.subscribe((Action1<Void>) ignored -> {
                impl.onSyncEvent(ignored);
            });
            impl.subscriptions.add(syncSubscription);
            impl.refresh();
            BookmarkRepository store = (BookmarkRepository) impl.source;
            // Example: if loadAll returns 20 items, onItemsLoaded gets the mapped list of the
            // first 8. An empty load still produces an empty list, because toList emits when the
            // stream completes. A failure is only printed.
            if (store.settings.enabled) {
                // Loading runs on the io scheduler and results are handled on the scheduler from
                // AndroidSchedulers.mainThread(); the loading is only started when the store setting is enabled.
                Observable loading = Observable.fromCallable((Callable<List>) () -> store.loadAll()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(Observable::from);
                // At most 8 items are taken from the load stream.
                Subscription loadSubscription = loading.take(8).toList().map(new HistoryItemMapper())
                        .subscribe(result -> impl.onItemsLoaded((List) result), (Action1<Throwable>) Throwable::printStackTrace);
                // Added like the event subscriptions so onStop also cancels a load still in
                // flight.
                impl.subscriptions.add(loadSubscription);
            }
        }
    }

    @Override
    public void setScrollStopListener(ParamsListener scrollStopListener) {
        this.scrollStopListener = scrollStopListener;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the presenter's subscriptions ends everything onStart subscribed and any
        // pending removal callback from remove, so the next onStart subscribes again.
        BookmarkContract bookmarksPresenter = presenter;
        if (bookmarksPresenter != null) {
            ((BookmarkPresenter) bookmarksPresenter).subscriptions.clear();
        }
    }

    @Override
    public Map<String, String> saveState() {
        // Captures the scroll state of the layout manager and recycler as a string map.
        return ResourceStrings.saveState(layoutManager, recycler);
    }

    @Override
    public void restoreState(Map<String, String> map) {
        // A hidden fragment stores the map instead; showBookmarks passes it back to restoreState
        // after the next layout.
        if (isVisible()) {
            ResourceStrings.restoreState(map, layoutManager);
        } else {
            pendingState = map;
        }
    }

    public final void updateSpanCount() {
        // The resource is read again on every call, so a configuration-specific value takes
        // effect. The adapter's count and lookup are updated before the layout manager's own
        // count.
        int spanCount = getResources().getInteger(R.integer.main_page_home_span_count);
        adapter.spanCount = spanCount;
        layoutManager.setSpanSizeLookup(adapter.spanSizeLookup);
        layoutManager.setSpanCount(spanCount);

        int horizontalPadding = getResources().getDimensionPixelOffset(R.dimen.main_page_horizontal_padding);
        int verticalPadding = getResources().getDimensionPixelOffset(R.dimen.main_page_vertical_padding);

        // Top padding is always 0; the bottom uses the vertical padding.
        recycler.setPadding(horizontalPadding, 0, horizontalPadding, verticalPadding);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape and portrait recompute the grid; any other orientation value leaves it
        // unchanged.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                updateSpanCount();
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                updateSpanCount();
                break;
        }
    }

    @Override
    public void bookmarkAdded(BookmarkItem item) {
        adapter.addBookmark(item);
    }

    @Override
    public void bookmarkUpdated(BookmarkItem item) {
        // Updates go through the same addBookmark call as additions.
        adapter.addBookmark(item);
    }

    @Override
    public void editFolder(FolderItem folder) {
        Dialogs dialogs = ((SearchHost) pageController.getSearchHost()).dialogs;
        // The dialog gets the presenter and the folder, so its actions go back through the
        // presenter.
        FolderMoveDialog dialog = new FolderMoveDialog(getUiHost(), presenter, folder);
        dialogs.show(dialog.build());
    }

    @Override
    public void bookmarkRemoved(BookmarkItem item) {
        BookmarkRowAdapter rows = adapter.bookmarkRows;
        BookmarkRow row = rows.findRow(item);
        // An item with no matching row is ignored.
        if (row != null) {
            rows.remove(row);
        }
    }

    @Override
    public void showCurrentFolder(FolderItem folder) {
        FolderRow row = adapter.folderRow;
        row.folder = folder;
        ChangeListener listener = row.listener;
        if (listener != null) {
            listener.onItemChanged(row, 0, "folder");
        }
        // The drag helper is told whether the shown folder is nested, meaning it is not the root.
        dragHelper.nestedFolder = !folder.isRoot;
    }

    @Override
    public void folderChanged(FolderItem folder) {
        FolderPathAdapter pathAdapter = adapter.folderCells;
        // The changed folder's cell position is looked up and reported through the path adapter's
        // listener.
        int position = pathAdapter.getPosition(pathAdapter.findCell(folder));
        ChangeListener listener = pathAdapter.listener;
        if (listener != null) {
            listener.onItemChanged(pathAdapter, position);
        }
    }

    @Override
    public void showSections(List<BookmarkSection> sections) {
        MainPageAdapter bookmarksAdapter = this.adapter;
        HeaderItem sectionGroup = bookmarksAdapter.sections;
        // The first call adds a divider and the sections group. Later calls find the group already
        // present and only replace its rows, so the divider is never added twice.
        if (!bookmarksAdapter.groups.contains(sectionGroup)) {
            bookmarksAdapter.add(new SectionDivider());
            bookmarksAdapter.add(bookmarksAdapter.sections);
        }
        ArrayList items = new ArrayList<>();
        for (BookmarkSection section : sections) {
            Item item = new SectionRow(section);
            item.clickListener = view -> bookmarksAdapter.onSectionClick(section, view);
            items.add(item);
        }
        bookmarksAdapter.sections.update(items);
    }

    @Override
    public void showBookmarks(List<BookmarkItem> bookmarks) {
        BookmarkRowAdapter rows = adapter.bookmarkRows;
        ArrayList items = new ArrayList<>();
        for (BookmarkItem bookmark : bookmarks) {
            BookmarkRow row = new BookmarkRow(bookmark);
            // Each row gets its own click target plus the row adapter's presenter and drag helper.
            row.clickListener = view -> rows.onBookmarkClick(bookmark, view);
            row.presenter = rows.presenter;
            row.dragHelper = rows.dragHelper;
            items.add(row);
        }
        rows.update(items);
        // Once the recycler has laid out the new rows, any stashed scroll state is passed to
        // restoreState and the field is cleared.
        ResourceStrings.whenLaidOut(recycler, () -> {
            Map<String, String> state = pendingState;
            if (state != null) {
                restoreState(state);
                pendingState = null;
            }
        });
    }

    @Override
    public void showFolders(List<FolderItem> folders) {
        FolderPathAdapter pathAdapter = adapter.folderCells;
        ArrayList items = new ArrayList<>();
        for (FolderItem folder : folders) {
            FolderCell cell = new FolderCell(folder);
            // Folder cells get the path adapter's presenter and drag helper in the same way as
            // bookmark rows.
            cell.clickListener = view -> pathAdapter.onFolderClick(folder, view);
            cell.presenter = pathAdapter.presenter;
            cell.dragHelper = pathAdapter.dragHelper;
            items.add(cell);
        }
        pathAdapter.update(items);
    }

    @Override
    public void folderRemoved(FolderItem folder) {
        FolderPathAdapter pathAdapter = adapter.folderCells;
        FolderCell cell = pathAdapter.findCell(folder);
        // A folder with no matching cell is ignored.
        if (cell != null) {
            pathAdapter.remove(cell);
        }
    }

    @Override
    public void remove(FolderItem folder) {
        Dialogs dialogs = ((SearchHost) pageController.getSearchHost()).dialogs;
        Dialog.Builder builder = new Dialog.Builder();
        builder.title = ResourceStrings.getString(R.string.folders_remove_dialog_title);
        // The folder's name is formatted into the message resource.
        builder.message = String.format(ResourceStrings.getString(R.string.folders_remove_dialog_message), folder.name);
        builder.tag = "remove_folder_dialog";
        String deleteText = ResourceStrings.getString(R.string.delete);
        Dialog.ButtonListener onDelete = (dialog, button) -> {
            BookmarkPresenter impl = (BookmarkPresenter) presenter;
            BookmarkSource source = impl.source;
            // The id is copied into a local before the callable runs on the io thread.
            long folderId = folder.id;
            BookmarkRepository store = (BookmarkRepository) source;
            // Removal runs on io and results are handled on the main-thread scheduler; only values
            // that pass the FolderFunctions filter reach onFolderRemoved.
            Subscription subscription = Observable.fromCallable((Callable<Boolean>) () -> store.removeFolder(folderId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).filter(FolderFunctions.INSTANCE)
                    .subscribe((Action1<Boolean>) removed -> {
                impl.onFolderRemoved(folder, removed);
            });
            // Held in the presenter's subscriptions, so stopping the fragment before the removal
            // completes drops the callback.
            impl.subscriptions.add(subscription);
        };
        builder.positiveText = deleteText;
        builder.positiveListener = onDelete;
        builder.negativeText = ResourceStrings.getString(R.string.cancel);
        // No listener is attached to the cancel button.
        builder.negativeListener = null;
        dialogs.show(builder.build(pageController.getActivity()));
    }

}
