/*
 * Loads HistoryItem pages that match the trimmed search query into the HistoryFragment's adapter,
 * and handles deleting items and clearing history. applyQuery resets paging, and loadFirstPage
 * replaces the list through DiffUtil. A full first page binds a scroll subscription whose
 * last-item events call loadNextPage, which appends 100 rows at a time through onPageLoaded.
 * query, requestedRows and scrollSubscription hold the paging state, and every subscription goes
 * into disposables. The UI methods cast view to HistoryFragment, so the view must be that class.
 */
package app.history.rx;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.util.BrowserUtils;

import app.di.DaggerAppComponent;

import app.history.repository.HistoryRepository;
import app.history.repository.HistoryRepositoryImpl;

import app.rxbinding.recyclerview.RecyclerViewScrollEvent;
import app.rxbinding.recyclerview.RecyclerViewScrollOnSubscribe;

import app.subjects.AnySubject;
import app.subjects.PairSubject;
import app.subjects.ReloadSubject;

import app.ui.decor.DateItem;
import app.ui.decor.DecorMarker;
import app.ui.decor.HistoryAdapter;
import app.ui.decor.HistoryDiffCallback;
import app.ui.decor.HistoryFragment;
import app.ui.decor.HistoryItemRow;
import app.ui.decor.ItemMatcher;

import java.util.List;

import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.ui.mainpage2.history.model.HistoryItem;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class HistoryPresenter implements HistoryListener {

    public DecorMarker view;
    public HistoryRepository repository;
    public PairSubject urlOpener;
    public AnySubject clearSubject;
    public ReloadSubject clearConfirmations;

    public String query = "";
    /**
     * Counts the rows requested from offset 0 so far; it is also the offset of the next page and
     * grows by 100 on each loadNextPage.
     */
    public long requestedRows = 100L;

    /**
     * Removing a subscription from this composite also unsubscribes it.
     */
    public CompositeSubscription disposables = new CompositeSubscription();

    /**
     * The current scroll subscription; only one is kept active at a time.
     */
    private Subscription scrollSubscription;

    public HistoryPresenter(DecorMarker view) {

        this.repository = new HistoryRepositoryImpl();
        this.view = view;

        DaggerAppComponent component = (DaggerAppComponent) KMApplication.appComponent;
        urlOpener = component.pairSubjectProvider.get();
        clearSubject = component.anySubjectProvider.get();
        clearConfirmations = component.reloadSubjectProvider.get();
    }

    public final void clearHistory() {
        HistoryRepositoryImpl repositoryImpl = (HistoryRepositoryImpl) repository;
        // The delete runs on the io scheduler; onCleared then runs on the scheduler given by
        // AndroidSchedulers.mainThread().
        disposables.add(Observable
                .create(subscriber -> repositoryImpl.clearUserHistory(subscriber))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onCleared,
                        LogErrorHandler.INSTANCE
                )
        );
    }

    /**
     * Runs only after the delete succeeds, because failures go to LogErrorHandler, so the list is
     * left unchanged when the delete fails.
     */
    public void onCleared(Object result) {
        HistoryFragment fragment = (HistoryFragment) view;
        fragment.deleteButton.setVisibility(View.GONE);
        fragment.searchButton.setVisibility(View.GONE);
        fragment.adapter.setItems(fragment.emptyItem);
    }

    public void onPageLoaded(long pageSize, List<HistoryItem> page) {
        // A full page means more rows may follow, so the scroll subscription is rebuilt.
        if (page.size() == pageSize) {
            bindRecyclerView();
        }
        HistoryFragment fragment = (HistoryFragment) view;
        HistoryAdapter adapter = fragment.adapter;
        // rows can outnumber page because buildItems may add DateItem headers, so the insert range
        // uses rows.size().
        List<ItemMatcher> rows = fragment.buildItems(page);
        // Example: with 120 rows shown and 105 new rows built, positions 120 to 224 are inserted
        // and position 119 is rebound.
        int start = adapter.items.size();
        adapter.items.addAll(rows);
        adapter.notifyItemRangeInserted(start, rows.size());
        // Rebind the last row of the previous page next to the appended rows
        if (start > 0) {
            start--;
            adapter.notifyItemChanged(start, adapter.items.get(start));
        }
    }

    public void onItemDeleted(HistoryItem one, Object result) {
        HistoryAdapter adapter = ((HistoryFragment) view).adapter;
        ItemMatcher matcher = new HistoryItemRow(one);
        // indexOf relies on ItemMatcher equality to match this new HistoryItemRow against the row
        // in the list; -1 means the item is not shown, and only the empty check runs.
        int index = adapter.items.indexOf(matcher);
        if (index != -1) {
            List<ItemMatcher> items = adapter.items;
            // A date header left without items is removed as well
            boolean removeHeader = index > 0 && BrowserUtils.isGroupBoundary(items, index) && items.get(index - 1) instanceof DateItem;
            // Both flags are computed before the removal because remove shifts later rows; the
            // header at index - 1 keeps its position afterwards.
            boolean isLastInGroup = BrowserUtils.isGroupBoundary(adapter.items, index);
            adapter.items.remove(index);
            adapter.notifyItemRemoved(index);
            if (removeHeader) {
                int headerIndex = index - 1;
                adapter.items.remove(headerIndex);
                adapter.notifyItemRemoved(headerIndex);
            } else if (isLastInGroup) {
                // The removed row sat at a group boundary, so the row before it is rebound, with
                // itself as the payload.
                int previous = index - 1;
                adapter.notifyItemChanged(previous, adapter.items.get(previous));
            }
        }
        if (((HistoryFragment) view).adapter.getItemCount() == 0) {
            updateEmptyState();
        }
    }

    public void onClearRequested(Void object) {
        clearHistory();
    }

    public Boolean isQueryChanged (CharSequence queryText) {
        // query is stored trimmed, so text that differs only by outer spaces, such as "cat "
        // against "cat", counts as unchanged.
        return !queryText.toString().trim().equals(query);
    }

    public void onQueryChanged(CharSequence queryText) {
        applyQuery(queryText.toString());
    }

    public void onSearchResult(List<HistoryItem> items) {
        if (items.isEmpty()) {
            updateEmptyState();
        } else {
            HistoryFragment fragment = (HistoryFragment) view;
            fragment.deleteButton.setVisibility(View.VISIBLE);
            fragment.searchButton.setVisibility(View.VISIBLE);
            // Clearing shownDays first lets buildItems emit the date headers again for the new list.
            fragment.shownDays.clear();
            HistoryAdapter adapter = fragment.adapter;
            List<ItemMatcher> rows = fragment.buildItems(items);
            // adapter.items is swapped before dispatchUpdatesTo, so the adapter already reports
            // the new rows when DiffUtil's insert, remove and move callbacks reach it.
            List<ItemMatcher> oldRows = adapter.items;
            adapter.items = rows;
            DiffUtil.calculateDiff(new HistoryDiffCallback(oldRows, rows)).dispatchUpdatesTo(new AdapterListUpdateCallback(adapter));
            BrowserUtils.addGlobalLayoutListener(fragment.recyclerView, () -> fragment.restorePendingState());
        }
        // Also checked for an empty result; only a result of exactly requestedRows rows binds
        // scroll paging here.
        if (items.size() == requestedRows) {
            bindRecyclerView();
        }
    }

    public void updateEmptyState() {
        // With empty search text the unfiltered list is empty, so emptyItem shows and both buttons
        // hide; with text entered, notFoundItem shows and the buttons stay visible.
        if (TextUtils.isEmpty(((HistoryFragment) view).searchEdit.getText())) {
            HistoryFragment fragment = (HistoryFragment) view;
            fragment.adapter.setItems(fragment.emptyItem);
            fragment.deleteButton.setVisibility(View.GONE);
            fragment.searchButton.setVisibility(View.GONE);
        } else {
            HistoryFragment fragment = (HistoryFragment) view;
            fragment.adapter.setItems(fragment.notFoundItem);
            fragment.deleteButton.setVisibility(View.VISIBLE);
            fragment.searchButton.setVisibility(View.VISIBLE);
        }
    }

    public final void applyQuery(String queryText) {
        query = queryText.trim();
        // Unsubscribes the old scroll stream so it cannot page the previous query, then restarts
        // paging at 100 rows.
        disposables.remove(scrollSubscription);
        scrollSubscription = null;
        requestedRows = 100;
        loadFirstPage();
    }

    public final void loadFirstPage() {
        // Asks for requestedRows rows from offset 0, so a direct call after paging refetches every
        // row loaded so far; SilentErrorHandler drops any error.
        disposables.add(((HistoryRepositoryImpl) repository)
                .search(query, 0L, requestedRows)
                .subscribe(
                        this::onSearchResult,
                        SilentErrorHandler.INSTANCE
                )
        );
    }

    public void loadNextPage() {
        // Example: after the first page, offset is 100 and requestedRows becomes 200, so rows 100 to
        // 199 are requested.
        long offset = requestedRows;
        // requestedRows advances before the result arrives, so a second scroll trigger during the
        // load asks for the following 100 rows.
        requestedRows += 100L;
        disposables.add(((HistoryRepositoryImpl) repository)
                .search(query, offset, 100L)
                .subscribe(
                        page -> onPageLoaded(100L, page),
                        RetryErrorHandler.INSTANCE
                )
        );
    }

    /**
     * Each call replaces the previous scroll subscription in disposables; isLastItemVisible decides
     * when a scroll event should load the next page.
     */
    public final void bindRecyclerView() {
        HistoryFragment fragment = (HistoryFragment) view;
        RecyclerView recyclerView = fragment.recyclerView;
        BrowserUtils.checkNotNull(recyclerView, "view == null");
        // Removing the old subscription first unsubscribes it, so at most one scroll stream can
        // call loadNextPage.
        disposables.remove(scrollSubscription);
        scrollSubscription = Observable
                .create(new RecyclerViewScrollOnSubscribe(recyclerView))
                .filter(event -> fragment.isLastItemVisible((RecyclerViewScrollEvent) event))
                .subscribe(event -> loadNextPage());
        disposables.add(scrollSubscription);
    }

}
