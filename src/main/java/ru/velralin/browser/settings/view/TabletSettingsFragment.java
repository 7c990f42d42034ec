/*
 * Shows the browser settings as two lists side by side on tablets: a menu of section headers on
 * the left and the entries of the chosen section on the right. Tapping a header marks it selected
 * through selectMenuItem and runs that section's show method. Each show method builds a fresh item
 * list from the presenter's current settings, sets the toolbar title and hands a new ItemAdapter
 * to onAdapterChanged, which removes any open weather-cities fragment before swapping the
 * right-hand adapter. The selected position is kept on the menu adapter, so restoreSelection can
 * reopen the same section, and isBackHandled uses the current right-hand adapter to choose which
 * list to go back to.
 */
package ru.velralin.browser.settings.view;

import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import b.c.c.l.ResourceStrings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import l.b.a.c.AppContext;
import app.download.manager.DownloadManager2;
import app.settings.presenter.SettingsPresenter;
import app.settings.items.AboutAdapter;
import app.settings.items.AdBlockInfoItem;
import app.settings.items.ActionItem;
import app.settings.items.DividerItem;
import app.settings.items.HeaderActionItem;
import app.settings.items.SelectableItemAdapter;
import app.settings.items.FontSizeAdapter;
import app.settings.items.ListItem;
import app.settings.items.ItemAdapter;
import app.settings.items.ToggleItem;
import app.settings.items.DefaultSettingsCallbacks;
import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import l.b.a.v.w0.a.ImportHistoryTask;

import ru.velralin.browser.R;
import ru.velralin.browser.ui.city.view.CitiesFragment;

import rx.Observable;
import rx.functions.Action1;

/**
 * Экран с настройками для планшетов
 */

public class TabletSettingsFragment extends CommonSettingsFragment {
    /**
     * Left-hand menu list; it is set in onViewCreated and read back by selectMenuItem and
     * restoreSelection, so those two methods need the view to exist first.
     */
    public RecyclerView menuView;

    @SuppressWarnings("ConstantConditions")
    public static TabletSettingsFragment getOrCreate(FragmentManager fragmentManager) {
        TabletSettingsFragment tabletSettingsFragment = (TabletSettingsFragment) fragmentManager.findFragmentByTag("tablet_settings_fragment");
        if (tabletSettingsFragment == null) {
            tabletSettingsFragment = new TabletSettingsFragment();

            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.fragment_container, tabletSettingsFragment, "tablet_settings_fragment");
            ft.commit();
        }

        return tabletSettingsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.ui_settings_tablet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        menuView = view.findViewById(R.id.ui_settings_menu);
        menuView.setHasFixedSize(true);
        menuView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Headers and dividers alternate, so headers sit at even positions 0, 2, …, 16 and
        // dividers at the odd ones. restoreSelection casts the item at the selected position to
        // HeaderActionItem, so any new entry must keep the selected position on a header.
        List<ListItem> items = new ArrayList<>();
        // Each header gets selectMenuItem as its selection callback and a show method as its click
        // action; restoreSelection runs that same action.
        items.add(new HeaderActionItem(R.string.settings_header_search_engine, this::selectMenuItem, () -> {
            SettingsPresenter settingsPresenter = (SettingsPresenter) presenter;
            ImportHistoryTask task = new ImportHistoryTask();
            // fromCallable is subscribed without a scheduler, so in RxJava task.load runs on the
            // calling thread, and the result goes straight to the presenter together with the
            // task.
            Observable.fromCallable((Callable<List>) task::load).subscribe((Action1<List>) result -> settingsPresenter.onListLoaded(task, result));
        }));
        items.add(new DividerItem(R.color.border_color));
        items.add(new HeaderActionItem(R.string.settings_header_adblock, this::selectMenuItem, this::showAdblockSettings));
        items.add(new DividerItem(R.color.border_color));
        items.add(new HeaderActionItem(R.string.settings_header_start_page, this::selectMenuItem, this::showStartPageSettings));
        items.add(new DividerItem(R.color.border_color));
        items.add(new HeaderActionItem(R.string.settings_header_interface, this::selectMenuItem, this::showInterfaceSettings));
        items.add(new DividerItem(R.color.border_color));
        items.add(new HeaderActionItem(R.string.settings_header_notifications, this::selectMenuItem, this::showNotificationSettings));
        items.add(new DividerItem(R.color.border_color));
        items.add(new HeaderActionItem(R.string.settings_header_privacy, this::selectMenuItem, this::showPrivacySettings));
        items.add(new DividerItem(R.color.border_color));
        items.add(new HeaderActionItem(R.string.settings_header_stalker, this::selectMenuItem, this::showStalkerSettings));
        items.add(new DividerItem(R.color.border_color));
        items.add(new HeaderActionItem(R.string.settings_header_other, this::selectMenuItem, this::showOtherSettings));
        items.add(new DividerItem(R.color.border_color));
        items.add(new HeaderActionItem(R.string.settings_header_info, this::selectMenuItem, this::showInfoSettings));
        items.add(new DividerItem(R.color.border_color));

        // The adapter keeps selectedItemPosition, which selectMenuItem changes and
        // restoreSelection reads to decide which section to reopen.
        SelectableItemAdapter adapter = new SelectableItemAdapter(items, new DefaultSettingsCallbacks());
        menuView.setAdapter(adapter);

        recyclerView = view.findViewById(R.id.ui_settings_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        ((SettingsPresenter) presenter).view.restoreSelection();
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter adapter) {
        hideCitiesFragment();
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns true only when a fragment tagged CitiesFragment.TAG was found and removed.
     * isBackHandled uses this to tell that the weather screen was open.
     */
    public final boolean hideCitiesFragment() {
        boolean fragmentRemoved = false;

        @SuppressWarnings("ConstantConditions")
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment citiesFragment = getFragmentManager().findFragmentByTag(CitiesFragment.TAG);
        if (citiesFragment != null) {
            ft.remove(citiesFragment);
            fragmentRemoved = true;
        }
        // The transaction is committed even when nothing was removed; the commit is then empty.
        ft.commit();

        return fragmentRemoved;
    }

    /**
     * Redraws only the two rows that changed. For example, going from position 2 to position 6
     * sets selectedItemPosition to 6 and notifies rows 2 and 6. Choosing the row that is already
     * selected does nothing.
     */
    public final void selectMenuItem(int itemPosition) {
        SelectableItemAdapter adapter = (SelectableItemAdapter) menuView.getAdapter();

        int oldItemPosition = adapter.selectedItemPosition;

        if (oldItemPosition != itemPosition) {
            adapter.selectedItemPosition = itemPosition;

            adapter.notifyItemChanged(oldItemPosition);
            adapter.notifyItemChanged(itemPosition);
        }
    }

    @Override
    public void restoreSelection() {
        SelectableItemAdapter adapter = (SelectableItemAdapter) menuView.getAdapter();

        // Повторно открываем раздел, выбранный в меню
        int position = adapter.selectedItemPosition;
        // This cast succeeds only while selectedItemPosition points at a HeaderActionItem. Divider
        // positions would fail here.
        HeaderActionItem headerItem = (HeaderActionItem) adapter.items.get(position);
        // Runs the header's action again, so the right-hand list is rebuilt from the current
        // settings rather than restored from saved state.
        headerItem.clickListener.onClick();
    }

    @Override
    public boolean isBackHandled() {
        // Leaving the FontSizeAdapter screen returns to the "other" section list.
        if (recyclerView.getAdapter() instanceof FontSizeAdapter) {
            // Same entries as showOtherSettings, but built directly here, so the two lists must be
            // changed together.
            List<ListItem> items = new ArrayList<>();

            items.add(new ActionItem(R.string.settings_item_title_font_size, "", this::openFontSizeSettings));
            items.add(new ActionItem(((SettingsPresenter) presenter).isDefaultApp() ? R.string.settings_item_title_is_default_app : R.string.settings_item_title_not_default_app, null, () -> ((SettingsPresenter) presenter).onChooseAppAsDefaultClick()));
            items.add(new ToggleItem(R.string.settings_item_title_starting_new_tab, ResourceStrings.getString(R.string.settings_item_description_starting_new_tab), ((SettingsPresenter) presenter).components.getSettings().startNewTab, (value) -> ((SettingsPresenter) presenter).setStartNewTab(value)));
            // Import history is offered only below API 23 (M); on API 23 or higher this list has
            // three entries.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                items.add(new ActionItem(R.string.settings_item_title_import_history, "", this::importHistory));
            }

            setToolbarTitle(R.string.settings_header_other);

            RecyclerView.Adapter adapter = new ItemAdapter(items, new DefaultSettingsCallbacks());
            onAdapterChanged(adapter);

            return true;
        }
        else if (recyclerView.getAdapter() instanceof AboutAdapter) {
            // Same entries and title as showInfoSettings.
            List<ListItem> items = new ArrayList<>();

            items.add(new ActionItem(R.string.settings_item_title_about, "", this::showAbout));
            items.add(new ActionItem(R.string.settings_item_title_wizard, "", this::openWizard));

            setToolbarTitle(R.string.settings_item_title_about);

            RecyclerView.Adapter adapter = new ItemAdapter(items, new DefaultSettingsCallbacks());
            onAdapterChanged(adapter);

            return true;
        }
        else if (hideCitiesFragment()) {
            List<ListItem> items = new ArrayList<>();

            // Same entries as showStartPageSettings. The weather description is read again here,
            // so it reflects any city change made on the screen just closed.
            items.add(new ActionItem(R.string.settings_item_title_background, "", this::openBackground));
            items.add(new ToggleItem(R.string.settings_item_title_news, "", ((SettingsPresenter) presenter).components.getSettings().showNews, (value) -> ((SettingsPresenter) presenter).setShowNews(value)));
            items.add(new ToggleItem(R.string.settings_item_title_popular, null, ((SettingsPresenter) presenter).components.getSettings().showPopular, (value) -> ((SettingsPresenter) presenter).setShowPopular(value)));
            items.add(new ActionItem(R.string.settings_item_title_weather, ((SettingsPresenter) presenter).getWeatherDescription(), this::openWeatherCities));

            setToolbarTitle(R.string.settings_header_start_page);

            RecyclerView.Adapter adapter = new ItemAdapter(items, new DefaultSettingsCallbacks());
            onAdapterChanged(adapter);

            return true;
        }

        return false;
    }

    @Override
    public void openWeatherCities() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        CitiesFragment citiesFragment = CitiesFragment.getOrCreate(getFragmentManager());
        if (citiesFragment == null) {
            citiesFragment = new CitiesFragment();
            fragmentTransaction.replace(R.id.ui_settings_container, citiesFragment, CitiesFragment.TAG);
        }

        setToolbarTitle(R.string.settings_item_title_weather);

        fragmentTransaction.commit();
    }

    public final void showAdblockSettings() {
        List<ListItem> items = new ArrayList<>();

        String adblockDescription = ResourceStrings.getString(R.string.settings_item_description_adblock);
        // The toggle's starting state comes from AppContext.instance.adblock, but changes go
        // through the presenter's setAdblockEnabled.
        items.add(new ToggleItem(R.string.settings_item_title_adblock, adblockDescription, AppContext.instance.adblock.enabled, (value) -> ((SettingsPresenter) presenter).setAdblockEnabled(value)));
        // The info item gets the presenter and notifyItemChanged, so it can ask for its own row to
        // be redrawn when its data changes.
        items.add(new AdBlockInfoItem(presenter, this::notifyItemChanged));

        setToolbarTitle(R.string.settings_header_adblock);

        RecyclerView.Adapter adapter = new ItemAdapter(items, new DefaultSettingsCallbacks());
        onAdapterChanged(adapter);
    }

    public final void showStartPageSettings() {
        List<ListItem> items = new ArrayList<>();

        // The toggles take their starting state from the settings at the moment the list is built;
        // reopening the section reads them again.
        items.add(new ActionItem(R.string.settings_item_title_background, "", this::openBackground));
        items.add(new ToggleItem(R.string.settings_item_title_news, "", ((SettingsPresenter) presenter).components.getSettings().showNews, (value) -> ((SettingsPresenter) presenter).setShowNews(value)));
        items.add(new ToggleItem(R.string.settings_item_title_popular, null, ((SettingsPresenter) presenter).components.getSettings().showPopular, (value) -> ((SettingsPresenter) presenter).setShowPopular(value)));
        // The weather row's subtitle is computed once, when the list is built, and is not updated
        // until the section is rebuilt.
        items.add(new ActionItem(R.string.settings_item_title_weather, ((SettingsPresenter) presenter).getWeatherDescription(), this::openWeatherCities));

        setToolbarTitle(R.string.settings_header_start_page);

        RecyclerView.Adapter adapter = new ItemAdapter(items, new DefaultSettingsCallbacks());
        onAdapterChanged(adapter);
    }

    public final void showInterfaceSettings() {
        List<ListItem> items = new ArrayList<>();

        // The downloader flag lives on DownloadManager2 rather than the general settings, so
        // it is read and written through that cast.
        items.add(new ToggleItem(R.string.settings_item_title_media_downloader, "", ((DownloadManager2) ((SettingsPresenter) presenter).components.getMediaDownloader()).enabled, (value) -> ((DownloadManager2) ((SettingsPresenter) presenter).components.getMediaDownloader()).setMediaDownloaderEnabled(value)));
        // The keyboard toggle goes through the presenter setter, unlike the downloader toggle,
        // which writes DownloadManager2 directly.
        items.add(new ToggleItem(R.string.settings_item_title_keyboard, null, ((SettingsPresenter) presenter).components.getSettings().keyboardEnabled, (value) -> ((SettingsPresenter) presenter).setKeyboard(value)));

        setToolbarTitle(R.string.settings_header_interface);

        RecyclerView.Adapter adapter = new ItemAdapter(items, new DefaultSettingsCallbacks());
        onAdapterChanged(adapter);
    }

    public final void showNotificationSettings() {
        List<ListItem> items = new ArrayList<>();

        // Unlike most sections, these toggles call the settings setters directly instead of going
        // through a presenter method.
        items.add(new ToggleItem(R.string.settings_item_title_news_notifications, "", ((SettingsPresenter) presenter).components.getSettings().newsNotifications, (value) -> ((SettingsPresenter) presenter).components.getSettings().setNewsNotifications(value)));
        items.add(new ToggleItem(R.string.settings_item_title_custom_notifications, "", ((SettingsPresenter) presenter).components.getSettings().customNotifications, (value) -> ((SettingsPresenter) presenter).components.getSettings().setCustomNotifications(value)));
        items.add(new ToggleItem(R.string.settings_item_title_wifi_notification, "", ((SettingsPresenter) presenter).components.getSettings().wifiNotifications, (value) -> {
            ((SettingsPresenter) presenter).components.getSettings().setWifiNotifications(value);
            // Only switching the Wi-Fi notification off logs an analytics event; switching it on
            // only stores the value.
            if (!value) {
                Analytics.logEvent(AnalyticsEvent.WIFI_NOTIFICATION_DISABLE);
            }
        }));

        setToolbarTitle(R.string.settings_header_notifications);

        RecyclerView.Adapter adapter = new ItemAdapter(items, new DefaultSettingsCallbacks());
        onAdapterChanged(adapter);
    }

    public final void showPrivacySettings() {
        List<ListItem> items = new ArrayList<>();

        items.add(new ToggleItem(R.string.settings_item_title_save_password, "", ((SettingsPresenter) presenter).components.getSettings().savePasswords, (value) -> ((SettingsPresenter) presenter).setSavePasswords(value)));
        // Block images is written to both the app settings and the web settings, so the stored
        // flag and the page loading behaviour change together.
        items.add(new ToggleItem(R.string.settings_item_title_block_images, ResourceStrings.getString(R.string.settings_item_description_block_images), ((SettingsPresenter) presenter).components.getSettings().blockImages, (value) -> {
            SettingsPresenter settingsPresenter = (SettingsPresenter) presenter;
            settingsPresenter.components.getSettings().setBlockImages(value);
            settingsPresenter.components.getWebSettings().setBlockImages(value);
        }));
        // Both clearing actions are inherited callbacks; the row subtitles describe what each one
        // removes.
        items.add(new ActionItem(R.string.settings_item_title_clear_history, ResourceStrings.getString(R.string.settings_item_description_clear_history), this::clearHistory));
        items.add(new ActionItem(R.string.settings_item_title_clear_site_data, ResourceStrings.getString(R.string.settings_item_description_clear_site_data), this::clearSiteData));

        setToolbarTitle(R.string.settings_header_privacy);

        RecyclerView.Adapter adapter = new ItemAdapter(items, new DefaultSettingsCallbacks());
        onAdapterChanged(adapter);
    }

    public final void showStalkerSettings() {
        List<ListItem> items = new ArrayList<>();

        // The only entry in this section, so its list has a single item.
        items.add(new ToggleItem(R.string.settings_item_title_stalker_show_warnings, ResourceStrings.getString(R.string.settings_item_description_stalker_show_warnings), ((SettingsPresenter) presenter).components.getSettings().stalkerShowWarnings, (value) -> ((SettingsPresenter) presenter).setStalkerWarnings(value)));

        setToolbarTitle(R.string.settings_header_stalker);

        RecyclerView.Adapter adapter = new ItemAdapter(items, new DefaultSettingsCallbacks());
        onAdapterChanged(adapter);
    }

    public final void showOtherSettings() {
        List<ListItem> items = new ArrayList<>();

        items.add(new ActionItem(R.string.settings_item_title_font_size, "", this::openFontSizeSettings));
        // The title is chosen when the list is built: if isDefaultApp() returns true the row shows
        // settings_item_title_is_default_app, otherwise settings_item_title_not_default_app. It
        // does not change after the click until the section is rebuilt.
        items.add(new ActionItem(((SettingsPresenter) presenter).isDefaultApp() ? R.string.settings_item_title_is_default_app : R.string.settings_item_title_not_default_app, null, () -> ((SettingsPresenter) presenter).onChooseAppAsDefaultClick()));
        items.add(new ToggleItem(R.string.settings_item_title_starting_new_tab, ResourceStrings.getString(R.string.settings_item_description_starting_new_tab), ((SettingsPresenter) presenter).components.getSettings().startNewTab, (value) -> ((SettingsPresenter) presenter).setStartNewTab(value)));
        // Import history is offered only below API 23 (M).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            items.add(new ActionItem(R.string.settings_item_title_import_history, "", this::importHistory));
        }

        setToolbarTitle(R.string.settings_header_other);

        RecyclerView.Adapter adapter = new ItemAdapter(items, new DefaultSettingsCallbacks());
        onAdapterChanged(adapter);
    }

    public final void showInfoSettings() {
        List<ListItem> items = new ArrayList<>();

        items.add(new ActionItem(R.string.settings_item_title_about, "", this::showAbout));
        items.add(new ActionItem(R.string.settings_item_title_wizard, "", this::openWizard));

        // The toolbar uses the About item's title, not the info header string used in the menu.
        setToolbarTitle(R.string.settings_item_title_about);

        RecyclerView.Adapter adapter = new ItemAdapter(items, new DefaultSettingsCallbacks());
        onAdapterChanged(adapter);
    }
}
