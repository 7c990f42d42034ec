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
import app.browser.ui.ShellDialogFragment;
import app.bookmarks.model.BookmarkRepository;
import app.bookmarks.model.FolderNode;
import app.main.pager.PageDataHolder;
import app.main.pager.ParamsListener;
import app.media.list.ItemListener;
import app.util.BrowserUtils;

import bookmarks.presenter.BookmarkContract;
import bookmarks.presenter.BookmarkPresenter;
import bookmarks.presenter.HistoryItemMapper;

import l.g_2;
import l.o.c.a;
import l.r.a.o0;

import ru.velralin.browser.R;

import rx.schedulers.Schedulers;

/**
 * Start-page fragment holding the header, popular sites, bookmarks and the add tile in one grid.
 */
public class MainPageFragment extends BrowserFragment implements MainPageView, PageDataHolder {

    public RecyclerView recyclerView;
    public MainPageAdapter adapter;
    public BookmarkContract presenter;
    public GridLayoutManager layoutManager;
    public Map<String,String> pendingState;
    public BookmarkDragListener dragHelper;
    public ParamsListener scrollListener;

    @Override
    public View U(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        presenter = new BookmarkPresenter(this, q());

        View root = inflater.inflate(R.layout.item_main_page_bookmarks, container, false);
        recyclerView = (RecyclerView) root.findViewById(R.id.item_main_page_bookmarks2_recycler);

        View anchorView = c().getWindow().getDecorView();
        dragHelper = new BookmarkDragListener(presenter, recyclerView, anchorView);
        adapter = new MainPageAdapter(presenter, dragHelper);
        // The span count is read from resources, so it can differ by configuration. The adapter is
        // given the same value, so its span lookup divides by the right total.
        int spanSize = G().getInteger(R.integer.main_page_home_span_count);
        layoutManager = new GridLayoutManager(A(), spanSize, RecyclerView.VERTICAL, false);
        adapter.spanCount = spanSize;
        layoutManager.N = adapter.spanSizeLookup;
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // When scrolling stops, the listener is told the params changed, so the scroll position
        // can be saved again through getParams.
        recyclerView.h(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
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
    public void e0() {
        super.e0();
        if (presenter != null) {
            BookmarkPresenter bookmarkPresenter = (BookmarkPresenter) presenter;
            // Each subscription goes into the presenter's group, and f0 clears that group. The
            // calls here and there must stay paired, or listeners pile up across restarts.
            l.n added = bookmarkPresenter.bookmarkAdded.subject.q(event -> bookmarkPresenter.onBookmarkAdded(event));
            bookmarkPresenter.subscriptions.a(added);
            l.n removed = bookmarkPresenter.bookmarkRemoved.subject.q(event -> bookmarkPresenter.onBookmarkRemoved(event));
            bookmarkPresenter.subscriptions.a(removed);
            l.n updated = bookmarkPresenter.bookmarkUpdated.subject.q(event -> bookmarkPresenter.onBookmarkUpdated(event));
            bookmarkPresenter.subscriptions.a(updated);
            l.n moved = bookmarkPresenter.bookmarkMoved.subject.q(event -> bookmarkPresenter.onBookmarkMoved(event));
            bookmarkPresenter.subscriptions.a(moved);
            l.n pinned = bookmarkPresenter.bookmarkPinned.subject.q(event -> bookmarkPresenter.onBookmarkPinned(event));
            bookmarkPresenter.subscriptions.a(pinned);
            l.n folder = bookmarkPresenter.folderChanged.subject.q(event -> bookmarkPresenter.onFolderChanged(event));
            bookmarkPresenter.subscriptions.a(folder);
            l.n history = bookmarkPresenter.historyChanged.subject.q(event -> bookmarkPresenter.onHistoryChanged(event));
            bookmarkPresenter.subscriptions.a(history);
            // Bookmarks are loaded only after every event stream is subscribed, so no update is
            // missed between the load and the subscription.
            bookmarkPresenter.loadBookmarks();
            BookmarkRepository repository = (BookmarkRepository) bookmarkPresenter.repository;
            if (repository.settings.showHistory) {
                // History is loaded off the main thread, capped at 8 items, mapped, and delivered
                // on the main thread. An error is only printed.
                l.n historyLoad = g_2.j(() -> repository.loadHistory()).s(Schedulers.io()).m(a.a()).g(g_2::i)
                        .k(new o0<>(8)).t().l(new HistoryItemMapper())
                        .r(items -> bookmarkPresenter.onHistoryLoaded((List) items), Throwable::printStackTrace);
                bookmarkPresenter.subscriptions.a(historyLoad);
            }
        }
    }

    @Override
    public void f0() {
        super.f0();
        if (presenter != null) {
            ((BookmarkPresenter) presenter).subscriptions.b();
        }
    }

    @Override
    public void setParams(Map<String, String> params) {
        // Before the view is ready, there is no layout to restore into, so the params are kept
        // until applyPendingState.
        if (!P()) {
            pendingState = params;
        } else {
            BrowserUtils.restoreScrollPosition(params, layoutManager);
        }
    }

    public void applyPendingState() {
        if (pendingState != null) {
            // setParams runs before pendingState is cleared; if the view is still not ready, the
            // same params are stored again and then dropped by the clear.
            setParams(pendingState);
            pendingState = null;
        }
    }

    @Override
    public Map<String, String> getParams() {
        return BrowserUtils.saveScrollPosition(layoutManager, recyclerView);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                // Both orientations do the same work, since the span count and padding resources
                // differ by configuration.
                applySpanCount();
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                applySpanCount();
                break;
        }
    }

    public final void applySpanCount() {
        int spanSize = G().getInteger(R.integer.main_page_home_span_count);
        adapter.spanCount = spanSize;
        // The span lookup is set again before the new span count takes effect, so no layout pass
        // mixes the old and new totals.
        layoutManager.N = adapter.spanSizeLookup;
        layoutManager.setSpanCount(spanSize);
        int padding = G().getDimensionPixelOffset(R.dimen.main_page_horizontal_padding);
        int vPadding = G().getDimensionPixelOffset(R.dimen.main_page_vertical_padding);
        recyclerView.setPadding(padding, 0, padding, vPadding);
    }

    public void onFolderSelected(FolderNode node, ShellDialogFragment dialog, ShellDialogFragment.ButtonType buttonType) {
        ((BookmarkPresenter)presenter).deleteBookmarks(node);
    }

    public void onFolderUpdated(FolderNode node) {
        BookmarksHeaderDelegate header = adapter.header;
        header.folder = node;
        ItemListener listener = header.listener;
        if (listener != null) {
            listener.onItemChanged(header, 0, "folder");
        }
        // The up target is shown only while inside a subfolder, which matches the header's back
        // button.
        dragHelper.upVisible = !node.expanded;
    }

    @Override
    public void setParamsListener(ParamsListener listener) {
        this.scrollListener = listener;
    }
}
