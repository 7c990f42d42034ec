package app.tabs.ui;

import c.j.a.j_2;

import com.google.android.material.snackbar.Snackbar;

import app.util.h_2;

import java.util.List;

import app.browser.core.ActivityHost;
import app.browser.core.TabThumbnail;
import app.browser.ui.DialogMarker;
import app.tabs.data.TabItem;
import app.tabs.data.TabItemRepository;
import app.tabs.data.TabItemSource;
import app.tabs.gallery.GalleryCallback;
import app.tabs.gallery.TabsFragment;

import l.m;
import l.n;

import ru.velralin.browser.R;

/**
 * Links the tab gallery fragment to the host's tabs, updating thumbnails and handling closing with
 * undo.
 */
public class TabsController implements TabsContract {

    public DialogMarker host;
    public TabItemSource repository;
    public m<TabThumbnail> tabSubscriber;
    public n subscription;

    public GalleryCallback view;

    public TabsController(DialogMarker host, ActivityHost activityHost, j_2 fragmentHost) {
        this.host = host;
        repository = new TabItemRepository(activityHost);

        TabsFragment fragment = new TabsFragment();
        fragment.helper = fragmentHost;
        view = fragment;
        fragment.presenter = this;

        tabSubscriber = new m<TabThumbnail>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            // Matches the incoming thumbnail by tab id against a freshly built list, and updates
            // only the first matching row.
            @Override
            public void onNext(TabThumbnail data) {
                long id = data.id;
                List<TabItem> tabs = ((TabItemRepository) repository).buildTabItems(false);
                for (int i = 0, size = tabs.size(); i < size; i++) {
                    if (tabs.get(i).id != id)
                        continue;
                    TabsFragment view = (TabsFragment)TabsController.this.view;
                    view.tabs.get(i).thumbnail = data;
                    view.tabsAdapter.updateThumbnail(data);
                    // Passes the thumbnail as a payload so that only that row is rebound.
                    view.tabsAdapter.a_5.d(i, 1, data);
                    break;
                }
            }
        };
    }

    /**
     * Out-of-range indices are ignored. The item list is built before the tab is closed so that
     * its title is still available for the message.
     */
    public final void closeTab(int index) {
        List<TabItem> items = ((TabItemRepository) repository).buildTabItems(false);
        if (index < 0 || index >= items.size())
            return;
        boolean single = items.size() == 1;

        TabItem item = items.get(index);
        ((TabItemRepository) repository).manager.closeTab(index);

        TabsFragment view = (TabsFragment)this.view;
        String title = item.title;
        view.tabs.remove(index);
        view.tabsAdapter.a_5.f(index, 1);
        // Re-adds the item decoration when the first or last row changed, so the spacing at the
        // edges is recomputed.
        if (view.tabs.size() != 0 && index == 0 || index == view.tabsAdapter.c()) {
            view.tabsRecycler.h0(view.itemDecoration);
            view.tabsRecycler.g(view.itemDecoration);
        }
        String message = String.format(h_2.D(R.string.tab_closed_message), title);
        Snackbar snackbar = Snackbar.h(view.rootView, message, 0);
        snackbar.i(R.string.tab_closed_undo_action, v -> view.onUndoClick(v));
        snackbar.j();

        // If a single tab is closed and the host then reports exactly one tab, that tab is
        // inserted into the empty gallery at position 0.
        if (single) {
            items = ((TabItemRepository) repository).buildTabItems(false);
            int size = items.size();
            if (size == 1)
                ((TabsFragment) this.view).addTabAt(0, items.get(0));
        }
    }
}
