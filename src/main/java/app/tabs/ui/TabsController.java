/*
 * Connects the tab gallery fragment to the host's tabs. It creates a TabsFragment wired back to
 * itself and keeps a TabItemRepository. A subscriber pushes each new thumbnail into the matching
 * gallery row. closeTab closes a tab in the host, removes its row and offers undo through a
 * snackbar. Both paths rebuild the item list from the repository and rely on its indices matching
 * the fragment's rows.
 */
package app.tabs.ui;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;

import app.util.BrowserUtils;

import java.util.List;

import app.browser.core.ActivityHost;
import app.browser.core.TabThumbnail;
import app.browser.ui.DialogMarker;
import app.tabs.data.TabItem;
import app.tabs.data.TabItemRepository;
import app.tabs.data.TabItemSource;
import app.tabs.gallery.GalleryCallback;
import app.tabs.gallery.TabsFragment;

import rx.Subscriber;
import rx.Subscription;

import ru.velralin.browser.R;

public class TabsController implements TabsContract {

    public DialogMarker host;
    public TabItemSource repository;
    /**
     * Matches each incoming thumbnail to a row by tab id rather than by position.
     */
    public Subscriber<TabThumbnail> tabSubscriber;
    public Subscription subscription;

    public GalleryCallback view;

    public TabsController(DialogMarker host, ActivityHost activityHost, FragmentManager fragmentHost) {
        this.host = host;
        repository = new TabItemRepository(activityHost);

        TabsFragment fragment = new TabsFragment();
        fragment.helper = fragmentHost;
        view = fragment;
        fragment.presenter = this;

        tabSubscriber = new Subscriber<TabThumbnail>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(TabThumbnail data) {
                long id = data.id;
                // The list is rebuilt only to find the row index for this tab id, and a thumbnail
                // whose id is not found is ignored.
                List<TabItem> tabs = ((TabItemRepository) repository).buildTabItems(false);
                for (int i = 0, size = tabs.size(); i < size; i++) {
                    if (tabs.get(i).id != id)
                        continue;
                    TabsFragment view = (TabsFragment)TabsController.this.view;
                    view.tabItems.get(i).thumbnail = data;
                    view.tabsAdapter.invalidateThumbnail(data);
                    // Passing the thumbnail as a payload lets the adapter rebind just that part of
                    // the row.
                    view.tabsAdapter.notifyItemChanged(i, data);
                    break;
                }
            }
        };
    }

    public final void closeTab(int index) {
        // Built before closing so that the title and the single-tab check reflect the state before
        // the close. An out-of-range index does nothing.
        List<TabItem> items = ((TabItemRepository) repository).buildTabItems(false);
        if (index < 0 || index >= items.size())
            return;
        boolean single = items.size() == 1;

        TabItem item = items.get(index);
        ((TabItemRepository) repository).manager.closeTab(index);

        TabsFragment view = (TabsFragment)this.view;
        String title = item.title;
        view.tabItems.remove(index);
        view.tabsAdapter.notifyItemRemoved(index);
        // Re-adding the decoration makes the recycler apply it again after the first or last row
        // goes. Example: with 3 rows, closing index 2 leaves 2 items, and the item count of 2
        // equals the index.
        if (view.tabItems.size() != 0 && index == 0 || index == view.tabsAdapter.getItemCount()) {
            view.tabsRecycler.removeItemDecoration(view.itemDecoration);
            view.tabsRecycler.addItemDecoration(view.itemDecoration);
        }
        String message = String.format(BrowserUtils.getStringById(R.string.tab_closed_message), title);
        Snackbar snackbar = Snackbar.make(view.rootView, message, Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.tab_closed_undo_action, v -> view.onUndoClick(v));
        snackbar.show();

        // After the only tab is closed, if the rebuilt list holds exactly one tab it is added as
        // row 0 so the gallery is not left empty.
        if (single) {
            items = ((TabItemRepository) repository).buildTabItems(false);
            int size = items.size();
            if (size == 1)
                ((TabsFragment) this.view).addTabAt(0, items.get(0));
        }
    }
}
