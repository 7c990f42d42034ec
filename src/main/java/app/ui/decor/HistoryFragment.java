/*
 * Hosts the history page: onCreateView builds the views, a HistoryPresenter bound to this
 * fragment, the adapter with its two decorations, the header and search animations and the two
 * placeholder items. onResume subscribes the presenter to clear confirmations and to debounced
 * search text, then loads the first page. onPause clears those subscriptions, so the presenter
 * only reacts while the page is resumed. The fragment also saves and restores scroll position for
 * its pager through setParams and getParams, and buildItems turns presenter data into rows headed
 * by day entries.
 */
package app.ui.decor;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.history.rx.HistoryListener;
import app.history.rx.HistoryPresenter;
import app.main.pager.ParamsListener;
import app.main.pager.PageDataHolder;
import app.main.style.MainPageStyle;
import app.rxbinding.recyclerview.RecyclerViewScrollEvent;
import app.rxbinding.textview.TextViewAfterTextChangeEvent;
import app.rxbinding.textview.TextViewAfterTextChangeOnSubscribe;
import app.util.BrowserUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import ru.velralin.browser.R;
import ru.velralin.browser.ui.mainpage2.history.model.HistoryItem;

import rx.Observable;
import rx.Scheduler;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class HistoryFragment extends Fragment implements DecorMarker, PageDataHolder {

    public Map<String, String> pendingState;
    public HistoryListener presenter;
    public LinearLayoutManager layoutManager;

    public View headerPanel;
    public View searchPanel;

    public View searchButton;
    public View deleteButton;

    public Animation slideInRightAnim;
    public Animation slideOutLeftAnim;
    public Animation slideInLeftAnim;
    public Animation slideOutRightAnim;

    public EditText searchEdit;
    public RecyclerView recyclerView;
    public View rootView;
    public HistoryAdapter adapter;

    /**
     * Days that already have a header; the set outlives each buildItems call, so a day headed in
     * an earlier call gets no second header.
     */
    public Set<Long> shownDays = new HashSet<>();
    public ParamsListener pageListener;
    /**
     * Placeholders built in onCreateView from the empty-list and not-found string resources.
     */
    public ItemMatcher emptyItem;
    public ItemMatcher notFoundItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.item_main_page_history, container, false);
        // The presenter is created with the view, so the adapter below gets this instance and
        // onResume depends on it existing.
        presenter = new HistoryPresenter(this);

        searchEdit = rootView.findViewById(R.id.history_search_edit_text);
        View cancel = rootView.findViewById(R.id.history_search_cancel_button);

        searchButton = rootView.findViewById(R.id.history_header_search_button);
        deleteButton = rootView.findViewById(R.id.history_header_delete_button);
        searchPanel = rootView.findViewById(R.id.history_panel_search);
        headerPanel = rootView.findViewById(R.id.history_panel_header);

        Drawable searchIcon = AppCompatResources.getDrawable(getContext(),
                R.drawable.ic_history_search);
        searchEdit.setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, null, null);
        cancel.setOnClickListener(v -> hideSearchPanel());
        searchButton.setOnClickListener(this::onSearchClick);
        deleteButton.setOnClickListener(this::onDeleteAllClick);

        recyclerView = rootView.findViewById(R.id.history_recyclerView);
        FragmentActivity activity = getActivity();
        // Leave room for the card shadows above and below the list
        int shadowRadius = (int) Math.ceil((float) (1.5f * MainPageStyle.getBookmarkElevation(activity)
                + (1.0 - MainPageStyle.cos45) * MainPageStyle.getBookmarkRadius(activity)));
        // Top padding is replaced by the shadow size while bottom padding grows by it; e.g. if the
        // two shadow terms sum to 8.3, 9 px is used.
        recyclerView.setPadding(recyclerView.getPaddingLeft(),
                shadowRadius,
                recyclerView.getPaddingRight(),
                recyclerView.getPaddingBottom() + shadowRadius);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                // Listeners are told the scroll position may have changed once scrolling stops.
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    if (pageListener!= null){
                        pageListener.onParamsChanged(null);
                    }
                }
            }
        });
        adapter = new HistoryAdapter(presenter);
        // Adds the date header spacing and the divider drawn between adjacent history rows.
        recyclerView.addItemDecoration(new TopSpacingDecoration(BrowserUtils.getDimenPx(R.dimen.mainpage_history_date_header_top_margin)));
        recyclerView.addItemDecoration(new DividerDecoration(ContextCompat.getDrawable(getContext(),
                R.drawable.ic_bg_history_item_divider),
                BrowserUtils.getDimenPx(R.dimen.mainpage_history_divider_height)));
        recyclerView.setAdapter(adapter);

        slideInRightAnim = AnimationUtils.loadAnimation(getContext(),
                R.anim.anim_history_header_slide_in_right);
        slideOutLeftAnim = AnimationUtils.loadAnimation(getContext(),
                R.anim.anim_history_header_slide_out_left);
        slideInLeftAnim = AnimationUtils.loadAnimation(getContext(),
                R.anim.anim_history_header_slide_in_left);
        slideOutRightAnim = AnimationUtils.loadAnimation(getContext(),
                R.anim.anim_history_header_slide_out_right);

        // All four header and search panel slides run for 200 ms, overriding any duration set in
        // the animation resources.
        slideInRightAnim.setDuration(200);
        slideOutLeftAnim.setDuration(200);
        slideInLeftAnim.setDuration(200);
        slideOutRightAnim.setDuration(200);

        // onSearchClick pairs slideOutLeftAnim on the header with slideInLeftAnim on the search
        // panel, and hideSearchPanel pairs slideInRightAnim with slideOutRightAnim, so each
        // listener acts at one end of opening or closing search.
        slideInRightAnim.setAnimationListener(new ShowHeaderListener(this));
        slideOutLeftAnim.setAnimationListener(new SearchOpenListener(this));
        slideInLeftAnim.setAnimationListener(new ShowSearchPanelListener(this));
        slideOutRightAnim.setAnimationListener(new KeyboardHideListener(this));

        emptyItem = new EmptyItem(
                BrowserUtils.getStringById(R.string.empty),
                BrowserUtils.getStringById(R.string.empty_list_history));
        notFoundItem = new EmptyItem(
                BrowserUtils.getStringById(R.string.not_found_short),
                BrowserUtils.getStringById(R.string.not_found_full));
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        HistoryPresenter presenter = (HistoryPresenter) this.presenter;
        // Unsubscribes everything the presenter holds, including the search pipeline, clear
        // confirmations and any delete still in flight.
        presenter.disposables.clear();
        CompositeSubscription disposables = presenter.disposables;
        disposables.hasSubscriptions();
    }

    @Override
    public void onResume() {
        super.onResume();
        HistoryPresenter presenter = (HistoryPresenter) this.presenter;
        // Subscriptions are rebuilt on each resume because onPause cleared them.
        presenter.disposables.add(presenter.clearConfirmations.reloads.subscribe(v -> presenter.onClearRequested(v)));
        CompositeSubscription disposables = presenter.disposables;
        // The presenter's view is this fragment, so this is the search field built in
        // onCreateView.
        EditText searchText = ((HistoryFragment) presenter.view).searchEdit;
        BrowserUtils.checkNotNull(searchText, "view == null");
        Observable rxSearchText = Observable.create((Observable.OnSubscribe<TextViewAfterTextChangeEvent>) new TextViewAfterTextChangeOnSubscribe(searchText))
                .map(HistoryFragment::extractText);
        // Debounce the typed query by 500 ms before it reaches the presenter
        Scheduler scheduler = Schedulers.computation();
        Observable debouncedText = rxSearchText.debounce(500L, TimeUnit.MILLISECONDS, scheduler);
        // No observeOn follows the debounce, so isQueryChanged and onQueryChanged run on a
        // computation scheduler thread; onBackpressureLatest keeps only the newest text if they
        // fall behind.
        disposables.add(debouncedText.onBackpressureLatest()
                .filter(v -> presenter.isQueryChanged((CharSequence) v))
                .subscribe(v -> presenter.onQueryChanged((CharSequence) v)));
        presenter.loadFirstPage();
    }

    @Override
    public void setParams(Map<String, String> params) {
        // While the fragment is not visible the state is parked in pendingState;
        // restorePendingState later applies it once and clears it.
        if (!isVisible()) {
            pendingState = params;
        } else {
            BrowserUtils.restoreScrollPosition(params, layoutManager);
        }
    }

    @Override
    public Map<String, String> getParams() {
        return BrowserUtils.saveScrollPosition(layoutManager, recyclerView);
    }

    @Override
    public void setParamsListener(ParamsListener listener) {
        pageListener = listener;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int padding = getResources().getDimensionPixelOffset(R.dimen.main_page_horizontal_padding);
        // Horizontal padding is read again so the resource value for the new configuration
        // applies; top and bottom padding become 0.
        rootView.setPadding(padding, 0, padding, 0);
    }

    public void restorePendingState() {
        if (pendingState != null) {
            setParams(pendingState);
            pendingState = null;
        }
    }

    public Boolean isLastItemVisible(RecyclerViewScrollEvent event) {
        LinearLayoutManager layoutManager =
                (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisibleItemPos = layoutManager.findLastVisibleItemPosition();
        // With no visible item the position is -1 and this returns false; e.g. with 10 items, a
        // last visible position of 9 gives true.
        return lastVisibleItemPos >= 0 &&
                lastVisibleItemPos == recyclerView.getAdapter().getItemCount() - 1;
    }

    public void onSearchClick(View v) {
        HistoryFragment view = (HistoryFragment) ((HistoryPresenter) presenter).view;
        // Header slides out while the search panel slides in; SearchOpenListener hides the header
        // and opens the keyboard when its slide ends, and ShowSearchPanelListener makes the panel
        // visible as its slide starts.
        view.headerPanel.startAnimation(view.slideOutLeftAnim);
        view.searchPanel.startAnimation(view.slideInLeftAnim);
    }

    public void onDeleteAllClick(View v) {
        ((HistoryPresenter) presenter).clearSubject.values.onNext(null);
    }

    public final void hideSearchPanel() {
        HistoryPresenter presenter = (HistoryPresenter) this.presenter;
        // Reloads only when a query was active, so closing an unused search panel keeps the
        // current list.
        if (!TextUtils.isEmpty(presenter.query)) {
            presenter.query = "";
            // Clearing the query resets requestedRows to 100 before reloading the full history.
            presenter.requestedRows = 100;
            presenter.loadFirstPage();
        }
        HistoryFragment view = (HistoryFragment) presenter.view;
        view.headerPanel.startAnimation(view.slideInRightAnim);
        view.searchPanel.startAnimation(view.slideOutRightAnim);
        // Clearing the field produces an after-text-change event that goes through the debounced
        // search pipeline while it is subscribed.
        view.searchEdit.setText("");
    }

    public static CharSequence extractText(TextViewAfterTextChangeEvent event) {
        return event.editable;
    }

    public final List<ItemMatcher> buildItems(List<HistoryItem> newItems) {
        List<ItemMatcher> items = new ArrayList<>();

        for (HistoryItem item : newItems) {
            HistoryItemRow historyItem = new HistoryItemRow(item);
            // Day numbers are whole days since the epoch taken from the visit time; e.g. visits on
            // days 5, 5 and 4 give header 5, two rows, header 4, one row, and a later call with a
            // day 4 visit adds only the row.
            Long day = TimeUnit.MILLISECONDS.toDays(historyItem.item.mDate);
            if (!shownDays.contains(day)) {
                items.add(new DateItem(day));
                shownDays.add(day);
            }
            items.add(historyItem);
        }
        return items;
    }
}
