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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.history.rx.HistoryListener;
import app.history.rx.HistoryPresenter;
import app.main.pager.ParamsListener;
import app.main.pager.PageDataHolder;
import app.main.style.MainPageStyle;
import app.util.BrowserUtils;

import c.j.a.e_2;

import app.rxbinding.textview.a;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import l.g_2;
import l.r.a.e0;

import ru.velralin.browser.R;
import ru.velralin.browser.ui.mainpage2.history.model.HistoryItem;

import rx.schedulers.Schedulers;

/**
 * History page: hosts the list, the header and search panels with their slide animations, and
 * saves or restores the scroll position for the pager.
 */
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

    public Set<Long> shownDays = new HashSet<>();
    public ParamsListener pageListener;
    public ItemMatcher emptyItem;
    public ItemMatcher notFoundItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.item_main_page_history, container, false);
        presenter = new HistoryPresenter(this);

        searchEdit = rootView.findViewById(R.id.history_search_edit_text);
        View cancel = rootView.findViewById(R.id.history_search_cancel_button);

        searchButton = rootView.findViewById(R.id.history_header_search_button);
        deleteButton = rootView.findViewById(R.id.history_header_delete_button);
        searchPanel = rootView.findViewById(R.id.history_panel_search);
        headerPanel = rootView.findViewById(R.id.history_panel_header);

        Drawable searchIcon = c.b.l.a.a.b(A(),
                R.drawable.ic_history_search);
        searchEdit.setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, null, null);
        cancel.setOnClickListener(v -> hideSearchPanel());
        searchButton.setOnClickListener(this::onSearchClick);
        deleteButton.setOnClickListener(this::onDeleteAllClick);

        recyclerView = rootView.findViewById(R.id.history_recyclerView);
        e_2 monitor = c();
        // Leave room for the card shadows above and below the list
        int shadowRadius = (int) Math.ceil((float) (1.5f * MainPageStyle.getBookmarkElevation(monitor)
                + (1.0 - MainPageStyle.cos45) * MainPageStyle.getBookmarkRadius(monitor)));
        recyclerView.setPadding(recyclerView.getPaddingLeft(),
                shadowRadius,
                recyclerView.getPaddingRight(),
                recyclerView.getPaddingBottom() + shadowRadius);
        layoutManager = new LinearLayoutManager(A());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.h(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                // State 0 means idle; listeners are told the scroll position may have changed once
                // scrolling stops.
                if (state == 0) {
                    if (pageListener!= null){
                        pageListener.onParamsChanged(null);
                    }
                }
            }
        });
        adapter = new HistoryAdapter(presenter);
        recyclerView.g(new TopSpacingDecoration(BrowserUtils.getDimenPx(R.dimen.mainpage_history_date_header_top_margin)));
        recyclerView.g(new DividerDecoration(c.g.f.a.e(A(),
                R.drawable.ic_bg_history_item_divider),
                BrowserUtils.getDimenPx(R.dimen.mainpage_history_divider_height)));
        recyclerView.setAdapter(adapter);

        slideInRightAnim = AnimationUtils.loadAnimation(A(),
                R.anim.anim_history_header_slide_in_right);
        slideOutLeftAnim = AnimationUtils.loadAnimation(A(),
                R.anim.anim_history_header_slide_out_left);
        slideInLeftAnim = AnimationUtils.loadAnimation(A(),
                R.anim.anim_history_header_slide_in_left);
        slideOutRightAnim = AnimationUtils.loadAnimation(A(),
                R.anim.anim_history_header_slide_out_right);

        slideInRightAnim.setDuration(200);
        slideOutLeftAnim.setDuration(200);
        slideInLeftAnim.setDuration(200);
        slideOutRightAnim.setDuration(200);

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
    public void b0() {
        E = true;
        HistoryPresenter presenter = (HistoryPresenter) this.presenter;
        // Clears all subscriptions when the fragment stops, so no query or delete callbacks reach
        // a stopped view.
        presenter.disposables.b();
        l.w.b_2 disposables = presenter.disposables;
        if (!disposables.c) {
            synchronized (disposables) {
                if (!disposables.c && disposables.b != null) {
                    disposables.b.isEmpty();
                }
            }
        }
    }

    @Override
    public void c0() {
        E = true;
        HistoryPresenter presenter = (HistoryPresenter) this.presenter;
        // The subscriptions are re-created on every start, matching the clear made on stop.
        presenter.disposables.a(presenter.refreshSubject.subject.q(v -> presenter.onClearRequested(v)));
        l.w.b_2 disposables = presenter.disposables;
        EditText searchText = ((HistoryFragment) presenter.view).searchEdit;
        BrowserUtils.requireNonNullMessage(searchText, "view == null");
        g_2 rxSearchText = g_2.c(new d.c.b.c.d_2(searchText))
                .l(HistoryFragment::extractText);
        // Debounce the typed query by 500 ms before it reaches the presenter
        l.j_2 scheduler = Schedulers.computation();
        l.r.a.v debounce = new l.r.a.v<>(500L, TimeUnit.MILLISECONDS, scheduler);
        // Typing bursts collapse into a single query once the input has been idle for 500 ms.
        g_2 debouncedText = g_2.u(new l.r.a.q<>(rxSearchText.b, debounce));
        e0 backpressure = e0.a.a;
        // Keeps only the latest text under backpressure; unchanged queries are filtered out before
        // the reload.
        disposables.a(g_2.u(new l.r.a.q<>(debouncedText.b, backpressure))
                .f(v -> presenter.isQueryChanged((CharSequence) v))
                .q(v -> presenter.onQueryChanged((CharSequence) v)));
        // The first page loads after the subscriptions exist, so its results are not missed.
        presenter.loadFirstPage();
    }

    @Override
    public void setParams(Map<String, String> params) {
        // Before the fragment is ready, the state is kept and applied later by
        // restorePendingState.
        if (!P()) {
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
        E = true;
        int padding = G().getDimensionPixelOffset(R.dimen.main_page_horizontal_padding);
        rootView.setPadding(padding, 0, padding, 0);
    }

    public void restorePendingState() {
        if (pendingState != null) {
            setParams(pendingState);
            pendingState = null;
        }
    }

    public Boolean isLastItemVisible(d.c.b.a.a.a.a event) {
        LinearLayoutManager layoutManager =
                (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisibleItemPos = layoutManager.o1();
        // Returns false while nothing is laid out, because the position is then negative.
        return lastVisibleItemPos >= 0 &&
                lastVisibleItemPos == recyclerView.getAdapter().getItemCount() - 1;
    }

    public void onSearchClick(View v) {
        HistoryFragment view = (HistoryFragment) ((HistoryPresenter) presenter).view;
        view.headerPanel.startAnimation(view.slideOutLeftAnim);
        view.searchPanel.startAnimation(view.slideInLeftAnim);
    }

    public void onDeleteAllClick(View v) {
        ((HistoryPresenter) presenter).clearSubject.subject.c.onNext(null);
    }

    public final void hideSearchPanel() {
        HistoryPresenter presenter = (HistoryPresenter) this.presenter;
        if (!TextUtils.isEmpty(presenter.query)) {
            presenter.query = "";
            // Clearing the query resets the page size to 100 before reloading the full history.
            presenter.pageSize = 100;
            presenter.loadFirstPage();
        }
        HistoryFragment view = (HistoryFragment) presenter.view;
        view.headerPanel.startAnimation(view.slideInRightAnim);
        view.searchPanel.startAnimation(view.slideOutRightAnim);
        // Emptying the text happens after the query reset, so the debounced text listener sees an
        // unchanged query and does not reload a second time.
        view.searchEdit.setText("");
    }

    public static CharSequence extractText(a event) {
        return event.b;
    }

    /**
     * Inserts a DateItem before the first row of each day not seen yet. shownDays spans calls, so
     * a later page continues an existing day without a repeated header; it must be cleared when
     * the list is rebuilt from scratch.
     */
    public final List<ItemMatcher> buildItems(List<HistoryItem> newItems) {
        List<ItemMatcher> items = new ArrayList<>();

        for (HistoryItem item : newItems) {
            HistoryItemRow historyItem = new HistoryItemRow(item);
            // Days are counted in UTC since the epoch, not in the local time zone.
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
