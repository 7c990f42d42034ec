/*
 * Shows browsing history as a flat list of entries grouped under date headers, with a header bar
 * that slides away to reveal a search panel. The HistoryPresenter built in onCreateView drives the
 * screen through setItems, appendItems, removeItem and the empty or not-found states, and the
 * fragment feeds search text and scroll events back to it. The list model is adapter.items, which
 * mixes DateItem headers and HistoryItemRow entries; dayKeys records which days already have a
 * header and is shared by setItems and appendItems. onResume subscribes the presenter and loads
 * the list, and onPause clears those subscriptions, so the two must stay paired.
 */
package ru.velralin.browser.ui.mainpage2.history.view;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import b.c.c.l.s;

import app.rxbinding.recyclerview.RecyclerViewScrollEvent;
import app.rxbinding.recyclerview.RecyclerViewScrollOnSubscribe;
import app.rxbinding.textview.TextViewAfterTextChangeEvent;
import app.rxbinding.textview.TextViewAfterTextChangeOnSubscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import lib.browser.app.ui.mainpage.header.HeaderMetrics;
import app.history.rx.HistoryListener;
import app.history.rx.HistoryPresenter;
import app.ui.decor.HistoryAdapter;
import app.ui.decor.TopSpacingDecoration;
import app.ui.decor.DateItem;
import app.ui.decor.HistoryDiffCallback;
import app.ui.decor.DividerDecoration;
import app.ui.decor.HistoryItemRow;
import app.ui.decor.ItemMatcher;
import app.ui.decor.EmptyItem;
import app.ui.decor.DecorMarker;
import app.ui.decor.ShowSearchPanelListener;
import app.ui.decor.ShowHeaderListener;
import app.ui.decor.SearchOpenListener;
import app.ui.decor.KeyboardHideListener;
import app.main.pager.PageDataHolder;
import app.main.pager.ParamsListener;

import ru.velralin.browser.R;
import ru.velralin.browser.ui.mainpage2.history.model.HistoryItem;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Fragment for the browsing history page. The fragment acts as the view for a HistoryPresenter
 * and keeps the list model in the adapter's items field.
 */
public class HistoryFragment extends Fragment implements DecorMarker, PageDataHolder {

    public HistoryAdapter adapter;
    public HistoryListener presenter;
    public EditText searchEditText;
    public View searchPanel;
    public View headerPanel;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public View headerSearchButton;
    public View headerDeleteButton;
    public View rootView;
    /**
     * Day numbers counted from the epoch that already have a DateItem in adapter.items;
     * toListItems adds to it and setItems empties it before a full rebuild.
     */
    public Set<Long> dayKeys = new HashSet<>();
    /**
     * Built in onCreateView and handed to adapter.showMessage when the presenter reports an empty
     * history.
     */
    public ItemMatcher emptyListState;
    public ItemMatcher notFoundState;
    public Animation slideInRightAnimation;
    public Animation slideInLeftAnimation;
    public Animation slideOutLeftAnimation;
    public Animation slideOutRightAnimation;
    /**
     * Null until setScrollStopListener is called; the scroll callback in onCreateView checks for
     * null before using it.
     */
    public ParamsListener scrollStopListener;
    /**
     * Scroll state held back while the fragment is not visible; the callback set up in setItems
     * restores it and then sets it back to null.
     */
    public Map<String, String> pendingState;

    @Override
    public Observable<CharSequence> getSearchQueryChanges() {
        EditText editText = searchEditText;
        s.a(editText, "view == null");
        // Each call builds a new Observable that maps every after-text-change event to the field's
        // Editable; onResume debounces and filters it.
        return Observable.create(new TextViewAfterTextChangeOnSubscribe(editText)).map(event -> ((TextViewAfterTextChangeEvent) event).editable);
    }

    @Override
    public boolean isListEmpty() {
        return adapter.getItemCount() == 0;
    }

    @Override
    public CharSequence getSearchText() {
        return searchEditText.getText();
    }

    @Override
    public Observable<RecyclerViewScrollEvent> observeScrollToEnd() {
        RecyclerView view = recyclerView;
        s.a(view, "view == null");
        // Only scroll events that leave the final adapter row visible get through, for example
        // last visible position 39 with 40 rows; -1, reported when nothing is laid out, is
        // rejected. The cast relies on the LinearLayoutManager set in onCreateView.
        return Observable.create(new RecyclerViewScrollOnSubscribe(view)).filter(event -> {
            int lastVisible = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            return lastVisible >= 0 && lastVisible == recyclerView.getAdapter().getItemCount() - 1;
        });
    }

    @Override
    public void clearSearch() {
        // The header slides back in while the search panel slides out; the listeners attached in
        // onCreateView react when these animations end.
        headerPanel.startAnimation(slideInRightAnimation);
        searchPanel.startAnimation(slideOutRightAnimation);
        // Setting the text fires the field's text watchers, so the empty string also reaches the
        // query stream subscribed in onResume if it is active.
        searchEditText.setText("");
    }

    @Override
    public void showHeader() {
        headerDeleteButton.setVisibility(View.VISIBLE);
        headerSearchButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyState() {
        adapter.showMessage(emptyListState);
    }

    @Override
    public void hideHeader() {
        headerDeleteButton.setVisibility(View.GONE);
        headerSearchButton.setVisibility(View.GONE);
    }

    @Override
    public void appendItems(List<HistoryItem> items) {
        List<ItemMatcher> listItems = toListItems(items);
        // The size is read before addAll, so the inserted range starts right after the old rows:
        // 10 existing rows plus 3 new ones notify positions 10 to 12.
        int oldSize = adapter.items.size();
        adapter.items.addAll(listItems);
        adapter.notifyItemRangeInserted(oldSize, listItems.size());
        // the former last item is refreshed so it can redraw against the new neighbours
        if (oldSize > 0) {
            int last = oldSize - 1;
            // The row itself is passed as the change payload.
            adapter.notifyItemChanged(last, adapter.items.get(last));
        }
    }

    /**
     * Converts entries into list rows, inserting a DateItem before the first entry of each
     * day not yet in dayKeys. Input is expected newest-first or oldest-first so that a day's
     * entries stay together.
     */
    public final List<ItemMatcher> toListItems(List<HistoryItem> items) {
        List<ItemMatcher> listItems = new ArrayList<>();
        for (HistoryItem item : items) {
            HistoryItemRow wrapper = new HistoryItemRow(item);

            // a date header is inserted before the first entry of each day
            Long dayKey = TimeUnit.MILLISECONDS.toDays(wrapper.item.mDate);
            if (!dayKeys.contains(dayKey)) {
                listItems.add(new DateItem(dayKey));
                dayKeys.add(dayKey);
            }
            listItems.add(wrapper);
        }
        return listItems;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The padding resource is read again so it follows the new configuration; top and bottom
        // padding are set to zero.
        int horizontalPadding = getResources().getDimensionPixelOffset(R.dimen.main_page_horizontal_padding);
        rootView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment machinery attaches the returned view to
        // the container.
        rootView = inflater.inflate(R.layout.item_main_page_history, container, false);
        // The presenter is created before the click listeners below, which cast it back to
        // HistoryPresenter.
        presenter = new HistoryPresenter(this);

        searchEditText = rootView.findViewById(R.id.history_search_edit_text);
        View searchCancelButton = rootView.findViewById(R.id.history_search_cancel_button);
        headerSearchButton = rootView.findViewById(R.id.history_header_search_button);
        headerDeleteButton = rootView.findViewById(R.id.history_header_delete_button);
        searchPanel = rootView.findViewById(R.id.history_panel_search);
        headerPanel = rootView.findViewById(R.id.history_panel_header);

        Drawable drawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_history_search);

        searchEditText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // Cancel resets the query and reloads with a limit of 100 only when a query is set; the
        // panels are put back either way.
        searchCancelButton.setOnClickListener(v -> {
            HistoryPresenter historyPresenter = (HistoryPresenter) presenter;
            if (!TextUtils.isEmpty(historyPresenter.query)) {
                historyPresenter.query = "".trim();
                historyPresenter.limit = 100L;
                historyPresenter.loadHistory();
            }
            historyPresenter.view.clearSearch();
        });
        headerSearchButton.setOnClickListener(v -> ((HistoryPresenter) presenter).view.showSearchPanel());
        // Clearing history is requested by pushing null into the presenter's clear-request stream
        // rather than by changing the list here.
        headerDeleteButton.setOnClickListener(v -> ((HistoryPresenter) presenter).eventHub.history.clearRequests.onNext(null));

        recyclerView = rootView.findViewById(R.id.history_recyclerView);

        FragmentActivity activity = getActivity();
        // top padding leaves room for the search header and the uncovered part of the status bar
        float searchHeader_px = HeaderMetrics.getHeaderHeight(activity) * 1.5F;
        double shift = HeaderMetrics.shiftFraction;
        double statusBarHeight_px = HeaderMetrics.getStatusBarHeight(activity);
        int pTop = (int) Math.ceil((float) ((1.0 - shift) * statusBarHeight_px + searchHeader_px));

        // The top padding is replaced, while the bottom padding grows by the same pTop on top of
        // whatever the layout already set.
        recyclerView.setPadding(recyclerView.getPaddingLeft(), pTop, recyclerView.getPaddingRight(), pTop + recyclerView.getPaddingBottom());

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The listener is told only when scrolling comes to rest, not on every scroll
                // step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ParamsListener listener = scrollStopListener;
                    if (listener != null) {
                        listener.onScrollStopped(null);
                    }
                }
            }
        });

        // The adapter receives the presenter; both decorations are in place before the adapter is
        // attached.
        adapter = new HistoryAdapter(presenter);
        this.recyclerView.addItemDecoration(new TopSpacingDecoration(s.b(R.dimen.mainpage_history_date_header_top_margin)));
        this.recyclerView.addItemDecoration(new DividerDecoration(ContextCompat.getDrawable(getContext(), R.drawable.ic_bg_history_item_divider), s.b(R.dimen.mainpage_history_divider_height)));


        recyclerView.setAdapter(adapter);

        slideInRightAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_history_header_slide_in_right);
        slideOutLeftAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_history_header_slide_out_left);
        slideInLeftAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_history_header_slide_in_left);
        slideOutRightAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_history_header_slide_out_right);
        // All four animations are set to 200 ms here, so this value wins over any duration in the
        // animation resources.
        slideInRightAnimation.setDuration(200);
        slideOutLeftAnimation.setDuration(200);
        slideInLeftAnimation.setDuration(200);
        slideOutRightAnimation.setDuration(200);

        // showSearchPanel pairs slideOutLeft on the header with slideInLeft on the search panel,
        // and clearSearch pairs slideInRight with slideOutRight, so each listener reacts to one
        // half of a swap.
        slideInRightAnimation.setAnimationListener(new ShowHeaderListener(this));
        slideOutLeftAnimation.setAnimationListener(new SearchOpenListener(this));
        slideInLeftAnimation.setAnimationListener(new ShowSearchPanelListener(this));
        slideOutRightAnimation.setAnimationListener(new KeyboardHideListener(this));

        // Both message rows are built once for each view creation and reused for every later empty
        // or not-found display.
        emptyListState = new EmptyItem(s.c(R.string.empty), s.c(R.string.empty_list_history));
        notFoundState = new EmptyItem(s.c(R.string.not_found_short), s.c(R.string.not_found_full));

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        HistoryPresenter historyPresenter = (HistoryPresenter) presenter;
        // clear unsubscribes everything added in onResume but leaves the composite usable, so the
        // next onResume can add fresh subscriptions.
        historyPresenter.subscriptions.clear();
        historyPresenter.subscriptions.hasSubscriptions();
    }

    @Override
    public void onResume() {
        super.onResume();
        HistoryPresenter historyPresenter = (HistoryPresenter) presenter;
        // While resumed, every event from the presenter's history source is forwarded to
        // onHistoryChanged.
        historyPresenter.subscriptions.add(historyPresenter.historySource.observable.subscribe((Action1<Void>) event -> {
            historyPresenter.onHistoryChanged(event);
        }));
        CompositeSubscription subscriptions = historyPresenter.subscriptions;
        Observable<CharSequence> queries = historyPresenter.view.getSearchQueryChanges();
        TimeUnit unit = TimeUnit.MILLISECONDS;
        // search text is debounced and repeated values are skipped
        Scheduler scheduler = Schedulers.computation();
        // Text has to stay unchanged for 500 ms before a query is emitted, and debounce emits on
        // the computation scheduler, so search is called from that scheduler rather than from the
        // main thread.
        Observable<CharSequence> debounced = queries.debounce(500L, unit, scheduler);
        // If the consumer falls behind, only the newest query is kept.
        Observable<CharSequence> latest = debounced.onBackpressureLatest();
        subscriptions.add(latest.filter(query -> {
            // The presenter decides which debounced queries start a search.
            return historyPresenter.shouldSearch(query);
        }).subscribe((Action1<CharSequence>) query -> {
            historyPresenter.search(query);
        }));
        // A load is started on every resume, after both subscriptions are in place.
        historyPresenter.loadHistory();
    }

    @Override
    public void showSearchPanel() {
        headerPanel.startAnimation(slideOutLeftAnimation);
        searchPanel.startAnimation(slideInLeftAnimation);
    }

    @Override
    public Map<String, String> saveScrollState() {
        return s.a(layoutManager, recyclerView);
    }

    @Override
    public void showNotFoundState() {
        adapter.showMessage(notFoundState);
    }

    @Override
    public void setItems(List<HistoryItem> items) {
        // Clearing first makes every day in the new list get its header again; without it, days
        // already seen would appear with no header.
        dayKeys.clear();
        List<ItemMatcher> newItems = toListItems(items);
        List<ItemMatcher> oldItems = adapter.items;
        // The new list is installed before the diff is dispatched, so the adapter already answers
        // with new contents while the insert, remove and move calls arrive.
        adapter.items = newItems;
        DiffUtil.calculateDiff(new HistoryDiffCallback(oldItems, newItems)).dispatchUpdatesTo(new AdapterListUpdateCallback(adapter));

        // The deferred scroll state is passed to restoreScrollState once and then discarded.
        s.a(recyclerView, () -> {
            if (pendingState != null) {
                restoreScrollState(pendingState);
                pendingState = null;
            }
        });
    }

    @Override
    public void removeItem(HistoryItem item) {
        HistoryItemRow entry = new HistoryItemRow(item);
        // The lookup relies on HistoryItemRow equality with a fresh wrapper. An item that is not
        // listed is ignored.
        int index = adapter.items.indexOf(entry);
        if (index != -1) {
            List<ItemMatcher> items = adapter.items;
            // the date header goes too when it is left without entries
            boolean removeHeader = index > 0 && s.b(items, index) && items.get(index - 1) instanceof DateItem;
            boolean lastOfDay = s.b(adapter.items, index);
            adapter.items.remove(index);
            adapter.notifyItemRemoved(index);
            if (removeHeader) {
                // The header sits before the entry, so removing the entry first does not shift the
                // header: with a DateItem at 4 and the entry at 5, row 5 is removed and then row
                // 4.
                int headerIndex = index - 1;
                adapter.items.remove(headerIndex);
                adapter.notifyItemRemoved(headerIndex);
            } else if (lastOfDay) {
                int previousIndex = index - 1;
                // Otherwise the row just before the removed one is refreshed, with itself as
                // payload.
                adapter.notifyItemChanged(previousIndex, adapter.items.get(previousIndex));
            }
        }
    }

    @Override
    public void restoreScrollState(Map<String, String> state) {
        // While hidden, the state is kept in pendingState and applied from the callback set up in
        // setItems.
        if (!isVisible()) {
            pendingState = state;
        } else {
            s.a(state, layoutManager);
        }
    }

    @Override
    public void setScrollStopListener(ParamsListener listener) {
        // Replaces any earlier listener; passing null stops the notifications.
        scrollStopListener = listener;
    }
}
