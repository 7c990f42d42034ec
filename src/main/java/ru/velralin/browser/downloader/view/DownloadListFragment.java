/*
 * Download list screen. It inflates a phone or tablet layout, lists download items grouped under
 * one date header per day, and on tablets adds a category list. Implementing DownloadListener2
 * lets the presenter drive the view. The presenter field must hold a DownloadPresenter, because
 * the fragment casts it for back navigation, deletion, reload and the refresh timer. While the
 * fragment is resumed, a Timer runs a RefreshTask every two seconds; onPause cancels it and clears
 * the presenter's subscriptions. The header switches between a default look and an action mode
 * that shows the selected count and a delete button.
 */
package ru.velralin.browser.downloader.view;

import android.animation.LayoutTransition;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.common.content.res.ResourceStrings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.di.DeviceType;
import app.browser.ui.PopupStack;
import app.browser.ui.BrowserController;
import app.browser.ui.ShellDialog;
import app.download.list.CategoryAdapter;
import app.download.list.DownloadListAdapter;
import app.download.list.DownloadDiffCallback;
import app.download.list.DownloadItem;
import app.download.list.DownloadListener2;
import app.download.list.ItemType;
import app.download.ui.VoidCombiner;
import app.download.ui.DownloadCategory;
import app.download.ui.DownloadView;
import app.download.ui.DownloadPresenter;
import app.download.ui.RefreshTask;
import app.download.db.DownloadRepository;
import app.download.db.DatabaseDownloadRepository;
import browser.core.app.notice.Toaster;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;

import rx.Observable;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class DownloadListFragment extends Fragment implements DownloadListener2 {

    public TextView titleView;
    public ImageView backButton;
    public View headLayout;
    public View deleteButton;
    /**
     * Category entries for the tablet side list, passed to CategoryAdapter.
     */
    public List<DownloadCategory> categories = DownloadCategory.all();
    public DownloadView presenter;
    public RecyclerView recyclerView;
    public RecyclerView categoryRecyclerView;
    public DownloadListAdapter downloadAdapter;
    public PopupStack dialogManager;
    public View emptyView;
    public FragmentManager fragmentManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // The tablet layout must contain category_recycler_view, which is looked up only when
        // screenType is not PHONE.
        int rootLayout = KMApplication.instance.screenType == DeviceType.PHONE ?
                R.layout.ui_download_list_fragment
                : R.layout.ui_download_list_fragment_tablet;
        ViewGroup rootView = (ViewGroup) inflater.inflate(rootLayout, container, false);

        // Views that appear animate with no start delay over 150 ms, the same length as the change
        // animations on both lists.
        LayoutTransition transition = new LayoutTransition();
        transition.setStartDelay(LayoutTransition.APPEARING, 0);
        transition.setDuration(150);
        rootView.setLayoutTransition(transition);

        headLayout = rootView.findViewById(R.id.ui_download_list_head_layout);
        backButton = (ImageView) headLayout.findViewById(R.id.ui_main_head_back_window_btn);
        // Needs presenter to be a DownloadPresenter whose navigator is a BrowserController,
        // or the cast fails on click.
        backButton.setOnClickListener(view -> ((BrowserController) ((DownloadPresenter) presenter).navigator).onBackPressed());

        titleView = (TextView) headLayout.findViewById(R.id.ui_main_head_title);
        titleView.setText(R.string.settings_downloads);

        deleteButton = rootView.findViewById(R.id.ui_main_head_delete_btn);
        deleteButton.setOnClickListener(view -> ((DownloadPresenter) presenter).view.confirmDelete());

        emptyView = rootView.findViewById(R.id.download_empty_view);

        // The adapter receives the presenter before any items; showItems fills it later.
        downloadAdapter = new DownloadListAdapter(presenter);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.download_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.getItemAnimator().setChangeDuration(150L);
        recyclerView.setAdapter(downloadAdapter);

        if (KMApplication.instance.screenType != DeviceType.PHONE) {

            categoryRecyclerView = (RecyclerView) rootView.findViewById(R.id.category_recycler_view);
            categoryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            categoryRecyclerView.getItemAnimator().setChangeDuration(150L);

            CategoryAdapter categoriesAdapter = new CategoryAdapter(categories, presenter);
            categoryRecyclerView.setAdapter(categoriesAdapter);
        }

        // The empty view starts hidden; showItems shows it only when the list has no rows.
        emptyView.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        if (KMApplication.instance.screenType != DeviceType.PHONE) {
            // On tablets the category list's width and weight are read again from resources, so
            // rotating the screen picks up the values for the new configuration.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) categoryRecyclerView.getLayoutParams();
            params.width = ResourceStrings.getDimension(R.dimen.download_categories_width);
            params.weight = getContext().getResources().getInteger(R.integer.download_categories_weight);
        }
    }

    @Override
    public void confirmDelete() {
        PopupStack manager = dialogManager;
        ShellDialog.Builder builder = new ShellDialog.Builder();
        builder.message = ResourceStrings.getString(R.string.download_delete_prompt);
        builder.positiveText = ResourceStrings.getString(R.string.ok);
        // On OK, the selected items are marked for deletion, downloads are deleted by id and saved
        // pages by int id, and the combined result goes to the presenter.
        builder.positiveListener = (dialog, button) -> {
            DownloadPresenter impl = (DownloadPresenter) presenter;
            // Selected items join pendingDeletion before either delete runs.
            impl.pendingDeletion.items.addAll(impl.selection.items);
            CompositeSubscription subscriptions = impl.subscriptions;
            DownloadRepository repository = impl.repository;

            // The raw casts assume itemsOf returns ArrayLists of DownloadItem.
            ArrayList<DownloadItem> downloads = (ArrayList) impl.selection.itemsOf(ItemType.DOWNLOAD);
            long[] downloadIds = new long[downloads.size()];
            int downloadCount = downloads.size();
            for (int index = 0; index < downloadCount; index++) {
                downloadIds[index] = downloads.get(index).id;
            }
            Observable deleteDownloads = ((DatabaseDownloadRepository) repository).deleteDownloads(downloadIds);

            ArrayList<DownloadItem> savedPages = (ArrayList) impl.selection.itemsOf(ItemType.SAVED_PAGE);
            int[] savedPageIds = new int[savedPages.size()];
            int savedPageCount = savedPages.size();
            for (int index = 0; index < savedPageCount; index++) {
                // Saved pages are deleted by int id, so each long id is cast to int.
                savedPageIds[index] = (int) savedPages.get(index).id;
            }

            // both deletions are combined and reported to the presenter once finished
            subscriptions.add(Observable.zip(deleteDownloads, Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
                DatabaseDownloadRepository.deleteSavedPages(savedPageIds, subscriber);
            }), VoidCombiner.INSTANCE).subscribe((Action1<Object>) result -> {
                impl.onDeleted(result);
            }));
        };
        builder.negativeText = ResourceStrings.getString(R.string.cancel);
        builder.negativeListener = null;
        // The dialog is built on the manager's context and queued on the PopupStack.
        manager.addDialog(builder.create(manager.context));
    }

    @Override
    public void clearSelection() {

        int count = downloadAdapter.getItemCount();

        // Walks every row and redraws only the rows that were selected, leaving the others
        // unchanged.
        for (int index = 0; index < count; index++) {

            DownloadItem item = downloadAdapter.items.get(index);
            if (item.selected) {

                item.selected = false;
                downloadAdapter.notifyItemChanged(index);
            }
        }
    }

    @Override
    public void updateItem(DownloadItem item) {

        // indexOf uses DownloadItem equality; an item that is not in the list is ignored.
        int index = downloadAdapter.items.indexOf(item);
        if (index != -1) {

            downloadAdapter.notifyItemChanged(index);
        }
    }

    @Override
    public void showRetryFailed() {
        Toaster.show(getContext(), ResourceStrings.getString(R.string.media_downloader_failed_retry_download));
    }

    @Override
    public void open() {
        // Replacing under the tag "DownloadListFragment" swaps out whatever fragment held the top
        // container.
        fragmentManager.beginTransaction()
                .replace(R.id.ui_main_top_container, this, "DownloadListFragment")
                .commit();
    }

    @Override
    public void close() {
        fragmentManager.beginTransaction()
                .remove(this)
                .commit();
    }

    @Override
    public void confirmReload(DownloadItem file) {

        PopupStack manager = dialogManager;
        ShellDialog.Builder builder = new ShellDialog.Builder();
        builder.message = ResourceStrings.getString(R.string.settings_message_reload_file);
        builder.positiveText = ResourceStrings.getString(R.string.ok);
        // On OK the presenter reloads the file and the reload is logged to analytics.
        builder.positiveListener = (dialog, button) -> {
            ((DownloadPresenter) presenter).reload(file);
            Analytics.logEvent(AnalyticsEvent.RELOAD_DOWNLOAD_FILE);
        };
        builder.negativeText = ResourceStrings.getString(R.string.cancel);
        builder.negativeListener = null;
        manager.addDialog(builder.create(manager.context));
    }

    @Override
    public void showDefaultHead() {

        titleView.setText(R.string.settings_downloads);
        titleView.setTextColor(ResourceStrings.getColor(R.color.black));
        backButton.setImageResource(R.drawable.ic_btn_head_back);
        headLayout.setBackgroundColor(ResourceStrings.getColor(R.color.light_grey_background));
        deleteButton.setVisibility(View.GONE);
    }

    @Override
    public void showActionModeHead() {

        // The title text itself comes from setSelectedCount in action mode.
        titleView.setTextColor(ResourceStrings.getColor(R.color.white));
        backButton.setImageResource(R.drawable.ic_btn_head_back_white);
        headLayout.setBackgroundColor(ResourceStrings.getColor(R.color.main_head_action_mode_bg));
        deleteButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showItems(List<DownloadItem> files) {

        List<DownloadItem> oldItems = downloadAdapter.items;
        // The sort must place items from the same day next to each other, because headers are
        // inserted only where neighbouring days differ.
        Collections.sort(files);

        boolean addHeader;
        long date, prevDate;
        // Walking from the end means an insert at i shifts only items already checked, so the
        // indices still to visit stay valid.
        for (int i = files.size() - 1; i >= 0; i--) {
            addHeader = false;

            if (i != 0) {
                date = files.get(i).date;
                prevDate = files.get(i - 1).date;

                // Days are whole days since the epoch. Sorted [A day 5, B day 5, C day 6] gets a
                // header at 2, none at 1 and one at 0, giving [H5, A, B, H6, C].
                if (TimeUnit.MILLISECONDS.toDays(date) != TimeUnit.MILLISECONDS.toDays(prevDate)) //если даты разные, добавляем заголовок
                    addHeader = true;
            } else {
                // The first item always gets a header.
                addHeader = true;
            }

            if (addHeader) {

                date = files.get(i).date;

                DownloadItem dateHeaderItem = new DownloadItem();
                dateHeaderItem.type = ItemType.DATE_HEADER;
                dateHeaderItem.date = date;
                // The header id is the day number; for example, 90,000,000 ms gives id 1.
                dateHeaderItem.id = TimeUnit.MILLISECONDS.toDays(date);

                // files is changed in place, so the caller's list also receives the headers.
                files.add(i, dateHeaderItem);
            }
        }

        DiffUtil.DiffResult result;
        // The diff is computed against the old list before the adapter's list is swapped, and then
        // only the changed rows are updated.
        result = DiffUtil.calculateDiff(new DownloadDiffCallback(oldItems, files));
        downloadAdapter.items = files;
        result.dispatchUpdatesTo(new AdapterListUpdateCallback(downloadAdapter));

        // A header exists only together with a file, so the empty view shows only when there are
        // no files.
        emptyView.setVisibility(downloadAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResume() {

        super.onResume();

        DownloadPresenter presenter = (DownloadPresenter) this.presenter;
        // A new Timer on every resume runs RefreshTask at once and then every 2000 ms.
        presenter.timer = new Timer();
        presenter.timer.schedule(new RefreshTask(presenter), 0, 2000);
    }

    @Override
    public void onPause() {

        DownloadPresenter presenter = (DownloadPresenter) this.presenter;
        // Relies on the timer created in onResume; cancelling it stops refreshes while the screen
        // is paused.
        presenter.timer.cancel();
        presenter.timer = null;

        // Unsubscribes pending work, including a delete started from confirmDelete.
        presenter.subscriptions.clear();

        super.onPause();
    }

    @Override
    public void removeItem(DownloadItem file) {

        DownloadListAdapter downloadAdapter = this.downloadAdapter;
        int index = downloadAdapter.items.indexOf(file);

        if (index >= 0) {

            // Removing by index drops only that entry and animates its removal.
            downloadAdapter.items.remove(index);
            downloadAdapter.notifyItemRemoved(index);
        }
    }

    @Override
    public void setSelectedCount(int count) {

        // In action mode the title shows only the number of selected items, for example "3".
        titleView.setText(String.valueOf(count));
    }
}
