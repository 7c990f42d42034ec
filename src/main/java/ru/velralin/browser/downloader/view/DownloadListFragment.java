package ru.velralin.browser.downloader.view;

import android.animation.LayoutTransition;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.common.content.res.ResourceStrings;
import b.c.i.h.a;
import b.c.i.h.c_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import browser.core.app.analytics.Analytics;
import browser.core.app.analytics.AnalyticsEvent;
import browser.core.app.device.DeviceType;
import browser.core.app.dialog.DialogManager;
import browser.core.app.dialog.DialogNavigator;
import browser.core.app.dialog.MessageDialog;
import browser.core.app.downloads.list.CategoryAdapter;
import browser.core.app.downloads.list.DownloadAdapter;
import browser.core.app.downloads.list.DownloadDiffCallback;
import browser.core.app.downloads.list.DownloadItem;
import browser.core.app.downloads.list.DownloadListView;
import browser.core.app.downloads.list.ItemType;
import browser.core.app.downloads.presenter.DeleteResultCombiner;
import browser.core.app.downloads.presenter.DownloadCategory;
import browser.core.app.downloads.presenter.DownloadListPresenter;
import browser.core.app.downloads.presenter.DownloadListPresenterImpl;
import browser.core.app.downloads.presenter.RefreshTask;
import browser.core.app.downloads.repository.DownloadRepository;
import browser.core.app.downloads.repository.DownloadRepositoryImpl;
import browser.core.app.notice.Toaster;

import m.v.b_2;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;

/**
 * Downloads screen. On tablets it shows an extra category list next to the downloads; on phones
 * that list is neither inflated nor used.
 */
public class DownloadListFragment extends Fragment implements DownloadListView {

    public TextView titleView;
    public ImageView backButton;
    public View headLayout;
    public View deleteButton;
    public List<DownloadCategory> categories = DownloadCategory.all();
    public DownloadListPresenter presenter;
    public RecyclerView recyclerView;
    public RecyclerView categoryRecyclerView;
    public DownloadAdapter downloadAdapter;
    public DialogManager dialogManager;
    public View emptyView;
    public FragmentManager fragmentManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Phone and tablet use different layouts; only the tablet layout has
        // category_recycler_view.
        int rootLayout = KMApplication.instance.deviceType == DeviceType.PHONE ?
                R.layout.ui_download_list_fragment
                : R.layout.ui_download_list_fragment_tablet;
        ViewGroup rootView = (ViewGroup) inflater.inflate(rootLayout, container, false);

        LayoutTransition transition = new LayoutTransition();
        transition.setStartDelay(LayoutTransition.APPEARING, 0);
        transition.setDuration(150);
        rootView.setLayoutTransition(transition);

        headLayout = rootView.findViewById(R.id.ui_download_list_head_layout);
        backButton = (ImageView) headLayout.findViewById(R.id.ui_main_head_back_window_btn);
        // Needs presenter to be a DownloadListPresenterImpl whose navigator is a DialogNavigator,
        // or the cast fails on click.
        backButton.setOnClickListener(view -> ((DialogNavigator) ((DownloadListPresenterImpl) presenter).navigator).goBack());

        titleView = (TextView) headLayout.findViewById(R.id.ui_main_head_title);
        titleView.setText(R.string.settings_downloads);

        deleteButton = rootView.findViewById(R.id.ui_main_head_delete_btn);
        deleteButton.setOnClickListener(view -> ((DownloadListPresenterImpl) presenter).view.confirmDelete());

        emptyView = rootView.findViewById(R.id.download_empty_view);

        // presenter must be assigned before the view is created, because the adapter holds the
        // value it had at this point.
        downloadAdapter = new DownloadAdapter(presenter);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.download_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.getItemAnimator().f = 150L;
        recyclerView.setAdapter(downloadAdapter);

        if (KMApplication.instance.deviceType != DeviceType.PHONE) {

            categoryRecyclerView = (RecyclerView) rootView.findViewById(R.id.category_recycler_view);
            categoryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            categoryRecyclerView.getItemAnimator().f = 150L;

            CategoryAdapter categoriesAdapter = new CategoryAdapter(categories, presenter);
            categoryRecyclerView.setAdapter(categoriesAdapter);
        }

        // Hidden until the first showItems call decides whether the list is empty.
        emptyView.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // categoryRecyclerView exists only on non-phone layouts, so this guard prevents a null
        // dereference.
        if (KMApplication.instance.deviceType != DeviceType.PHONE) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) categoryRecyclerView.getLayoutParams();
            params.width = ResourceStrings.getDimension(R.dimen.download_categories_width);
            params.weight = getContext().getResources().getInteger(R.integer.download_categories_weight);
        }
    }

    @Override
    public void confirmDelete() {
        DialogManager manager = dialogManager;
        MessageDialog.Builder builder = new MessageDialog.Builder();
        builder.message = ResourceStrings.getString(R.string.download_delete_prompt);
        builder.positiveText = ResourceStrings.getString(R.string.ok);
        builder.positiveListener = (dialog, button) -> {
            DownloadListPresenterImpl impl = (DownloadListPresenterImpl) presenter;
            // Selected items are marked pending before the deletes start, so they can be treated
            // as in progress until onDeleted arrives.
            impl.pendingDeletion.items.addAll(impl.selection.items);
            b_2 subscriptions = impl.subscriptions;
            DownloadRepository repository = impl.repository;

            ArrayList<DownloadItem> downloads = (ArrayList) impl.selection.itemsOf(ItemType.DOWNLOAD);
            long[] downloadIds = new long[downloads.size()];
            int downloadCount = downloads.size();
            for (int index = 0; index < downloadCount; index++) {
                downloadIds[index] = downloads.get(index).id;
            }
            m.f_2 deleteDownloads = ((DownloadRepositoryImpl) repository).deleteDownloads(downloadIds);

            ArrayList<DownloadItem> savedPages = (ArrayList) impl.selection.itemsOf(ItemType.SAVED_PAGE);
            int[] savedPageIds = new int[savedPages.size()];
            int savedPageCount = savedPages.size();
            for (int index = 0; index < savedPageCount; index++) {
                // Saved page ids are stored as long but narrowed to int here; values above
                // Integer.MAX_VALUE would wrap.
                savedPageIds[index] = (int) savedPages.get(index).id;
            }

            // both deletions are combined and reported to the presenter once finished
            subscriptions.a(m.f_2.a(deleteDownloads, m.f_2.a((m.f_2.a<Object>) subscriber -> {
                DownloadRepositoryImpl.deleteSavedPages(savedPageIds, subscriber);
            }), DeleteResultCombiner.INSTANCE).b((m.p.b_2<Object>) result -> {
                impl.onDeleted(result);
            }));
        };
        builder.negativeText = ResourceStrings.getString(R.string.cancel);
        builder.negativeListener = null;
        manager.show(builder.build(manager.host));
    }

    @Override
    public void clearSelection() {

        // Notifies only the rows that were actually selected, not the whole list.
        int count = downloadAdapter.a();

        for (int index = 0; index < count; index++) {

            DownloadItem item = downloadAdapter.items.get(index);
            if (item.selected) {

                item.selected = false;
                downloadAdapter.c(index);
            }
        }
    }

    @Override
    public void updateItem(DownloadItem item) {

        // indexOf relies on DownloadItem equality; an item that is not in the list does nothing.
        int index = downloadAdapter.items.indexOf(item);
        if (index != -1) {

            downloadAdapter.c(index);
        }
    }

    @Override
    public void showRetryFailed() {
        Toaster.show(getContext(), ResourceStrings.getString(R.string.media_downloader_failed_retry_download));
    }

    @Override
    public void open() {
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

        DialogManager manager = dialogManager;
        MessageDialog.Builder builder = new MessageDialog.Builder();
        builder.message = ResourceStrings.getString(R.string.settings_message_reload_file);
        builder.positiveText = ResourceStrings.getString(R.string.ok);
        builder.positiveListener = (dialog, button) -> {
            ((DownloadListPresenterImpl) presenter).reload(file);
            Analytics.report(AnalyticsEvent.RELOAD_DOWNLOAD_FILE);
        };
        builder.negativeText = ResourceStrings.getString(R.string.cancel);
        builder.negativeListener = null;
        manager.show(builder.build(manager.host));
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

        titleView.setTextColor(ResourceStrings.getColor(R.color.white));
        backButton.setImageResource(R.drawable.ic_btn_head_back_white);
        headLayout.setBackgroundColor(ResourceStrings.getColor(R.color.main_head_action_mode_bg));
        deleteButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showItems(List<DownloadItem> files) {

        List<DownloadItem> oldItems = downloadAdapter.items;
        // Sorts the caller's list in place and then inserts headers into it, so the caller's list
        // is changed.
        Collections.sort(files);

        boolean addHeader;
        long date, prevDate;
        // Iterates from the end so each insertion at i does not shift indexes still to be visited.
        for (int i = files.size() - 1; i >= 0; i--) {
            addHeader = false;

            // A header goes above the first item of each day; e.g. dates on day 19000, 19000 and
            // 19001 give two headers. The day number is counted in UTC from the epoch, not in
            // local time.
            if (i != 0) {
                date = files.get(i).date;
                prevDate = files.get(i - 1).date;

                if (TimeUnit.MILLISECONDS.toDays(date) != TimeUnit.MILLISECONDS.toDays(prevDate)) //если даты разные, добавляем заголовок
                    addHeader = true;
            } else {
                addHeader = true;
            }

            if (addHeader) {

                date = files.get(i).date;

                DownloadItem dateHeaderItem = new DownloadItem();
                dateHeaderItem.type = ItemType.DATE_HEADER;
                dateHeaderItem.date = date;
                // The day number doubles as the header id, so headers for the same day keep the
                // same id between refreshes and diffing matches them.
                dateHeaderItem.id = TimeUnit.MILLISECONDS.toDays(date);

                files.add(i, dateHeaderItem);
            }
        }

        c_2.c_3 result;
        // The diff is computed against the old list before the adapter's items are swapped, so the
        // update can be applied as incremental changes.
        result = c_2.a(new DownloadDiffCallback(oldItems, files));
        downloadAdapter.items = files;
        result.a(new a(downloadAdapter));

        // Header rows count too, but every non-empty list has at least one, so the count is zero
        // only for an empty list.
        emptyView.setVisibility(downloadAdapter.a() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResume() {

        super.onResume();

        DownloadListPresenterImpl presenter = (DownloadListPresenterImpl) this.presenter;
        presenter.timer = new Timer();
        // A refresh runs immediately and then every 2 s; onPause cancels the timer, so the timer
        // must not be null at that point.
        presenter.timer.schedule(new RefreshTask(presenter), 0, 2000);
    }

    @Override
    public void onPause() {

        DownloadListPresenterImpl presenter = (DownloadListPresenterImpl) this.presenter;
        presenter.timer.cancel();
        presenter.timer = null;

        // Clears pending subscriptions, so a delete still running on pause never reaches
        // onDeleted.
        presenter.subscriptions.a();

        super.onPause();
    }

    @Override
    public void removeItem(DownloadItem file) {

        DownloadAdapter downloadAdapter = this.downloadAdapter;
        int index = downloadAdapter.items.indexOf(file);

        if (index >= 0) {

            // The row is removed from the backing list before notifying, so the adapter's count
            // matches the removal notice.
            downloadAdapter.items.remove(index);
            downloadAdapter.e(index);
        }
    }

    @Override
    public void setSelectedCount(int count) {

        titleView.setText(String.valueOf(count));
    }
}
