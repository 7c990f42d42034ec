/*
 * Builds the phone settings screen as one RecyclerView that shows either the main list, built by
 * refreshItems as an ItemAdapter, or a sub-screen adapter from the inherited show and open
 * methods. Every swap goes through onAdapterChanged, which saves the layout's scroll state when
 * the main list leaves and restores it when an ItemAdapter comes back. isBackHandled uses the same
 * adapter-type test to step from a sub-screen back to the main list. The layout is inflated in
 * onCreateView and the RecyclerView and its layout manager are wired in onViewCreated. Only after
 * that is the first list built, because building the list needs both.
 */
package ru.velralin.browser.settings.view;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.common.core.resources.ResourceStrings;

import java.util.ArrayList;
import java.util.List;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.browser.core.common.AppContext;
import app.download.manager.DownloadManager2;
import app.browser.core.page.PageState;
import app.browser.core.preferences.UiSettings;
import app.search.SearchEngineManager;
import app.settings.presenter.SettingsPresenter;
import app.settings.items.AdBlockInfoItem;
import app.settings.items.ActionItem;
import app.settings.items.DividerItem;
import app.settings.items.HeaderItem;
import app.settings.items.ListItem;
import app.settings.items.ItemAdapter;
import app.settings.items.ToggleItem;
import app.settings.items.DefaultSettingsCallbacks;
import app.browser.core.ui.ScreenController;
import app.browser.core.ui.SearchHost;
import app.browser.core.ui.search.engines.SearchEngineLoader;

import rx.Observable;

import ru.velralin.browser.R;

public class PhoneSettingsFragment extends CommonSettingsFragment {
    /**
     * Scroll state of the main list, captured when it is replaced and reapplied each time an
     * ItemAdapter is installed; it stays null until the first capture.
     */
    public Parcelable savedLayoutState;

    /**
     * Looks the fragment up by a tag equal to its class name and returns null when the manager
     * holds no fragment with that tag.
     */
    public static PhoneSettingsFragment findInstance(FragmentManager manager) {
        return (PhoneSettingsFragment) manager.findFragmentByTag(PhoneSettingsFragment.class.getName());
    }

    @Override
    public boolean isBackHandled() {
        // On the main list the back press is left to the host; on any sub-screen the main list is
        // rebuilt and the press is consumed.
        if (recyclerView.getAdapter() instanceof ItemAdapter) {
            return false;
        } else {
            refreshItems();
            return true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view super returns is not used; the phone layout is inflated instead, without
        // attaching it to container.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.ui_settings_phone, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored in the inherited field that notifyItemChanged, onConfigurationChanged and
        // onAdapterChanged read.
        RecyclerView recyclerView = this.recyclerView = (RecyclerView) view.findViewById(R.id.ui_settings_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // The layout manager has to be set before the list is built, because onAdapterChanged
        // saves and restores scroll state through it.
        recyclerView.setLayoutManager(layoutManager);

        ((SettingsPresenter) presenter).view.refreshItems();
    }

    @Override
    public void refreshItems() {
        // Every row value (engine name, toggle states, weather city, default-app title) is read
        // once here, so the screen only shows a change after this method runs again.
        setToolbarTitle(R.string.settings_title);

        List<ListItem> items = new ArrayList<>();

        items.add(new HeaderItem(R.string.settings_header_search_engine));
        String searchEngineName = SearchEngineManager.getInstance().getCurrent().name.rus;
        // A tap loads the engine list and hands it, with its loader, to the presenter; on error
        // nothing is passed on.
        items.add(new ActionItem(R.string.settings_item_title_search, searchEngineName, () -> {
            SettingsPresenter settingsPresenter = (SettingsPresenter) presenter;
            SearchEngineLoader loader = new SearchEngineLoader();
            // engines are loaded in the background and handed to the presenter when ready
            Observable.fromCallable(loader::load).subscribe(engines -> {
                settingsPresenter.onSearchEnginesLoaded(loader, engines);
            }, error -> {
            });
        }));
        items.add(new DividerItem(R.color.border_color));
        items.add(new HeaderItem(R.string.settings_header_adblock));
        items.add(new ToggleItem(R.string.settings_item_title_adblock, ResourceStrings.getString(R.string.settings_item_description_adblock), AppContext.instance.adBlocker.enabled, enabled -> ((SettingsPresenter) presenter).setAdBlock(enabled)));
        // Receives notifyItemChanged so the item can redraw only its own row.
        items.add(new AdBlockInfoItem(presenter, this::notifyItemChanged));
        items.add(new DividerItem(R.color.border_color));
        items.add(new HeaderItem(R.string.settings_header_start_page));
        items.add(new ActionItem(R.string.settings_item_title_background, null, this::openBackground));
        items.add(new ToggleItem(R.string.settings_item_title_news, null, ((SettingsPresenter) presenter).pageController.getSettings().showNews, enabled -> ((SettingsPresenter) presenter).setNews(enabled)));
        items.add(new ToggleItem(R.string.settings_item_title_popular, null, ((SettingsPresenter) presenter).pageController.getSettings().showPopular, enabled -> ((SettingsPresenter) presenter).setPopular(enabled)));
        // The subtitle is the weather city the presenter reports at build time.
        items.add(new ActionItem(R.string.settings_item_title_weather, ((SettingsPresenter) presenter).getWeatherCity(), this::openWeatherCities));

        items.add(new DividerItem(R.color.border_color));
        items.add(new HeaderItem(R.string.settings_header_interface));
        // Sets the settings field, saves it under ENABLE_FLOATING_PANEL with apply, which writes
        // asynchronously, and has the host redraw the panel for the current page state at once.
        items.add(new ToggleItem(R.string.settings_item_title_floating_panel, null, ((SettingsPresenter) presenter).pageController.getSettings().floatingPanel, enabled -> {
            SettingsPresenter settingsPresenter = (SettingsPresenter) presenter;
            UiSettings settings = settingsPresenter.pageController.getSettings();
            settings.floatingPanel = enabled;
            settings.preferences.edit().putBoolean("ENABLE_FLOATING_PANEL", enabled).apply();
            ScreenController screenController = settingsPresenter.pageController.getScreenController();
            PageState pageState = settingsPresenter.pageController.getPageState();
            ((SearchHost) screenController).refreshPanel(pageState);
        }));
        // The media downloader state is read from and written to the same settings object, both
        // cast to DownloadManager2.
        items.add(new ToggleItem(R.string.settings_item_title_media_downloader, null, ((DownloadManager2) ((SettingsPresenter) presenter).pageController.getMediaDownloadSettings()).enabled, enabled -> ((DownloadManager2) ((SettingsPresenter) presenter).pageController.getMediaDownloadSettings()).setMediaDownloaderEnabled(enabled)));
        items.add(new ToggleItem(R.string.settings_item_title_keyboard, null, ((SettingsPresenter) presenter).pageController.getSettings().showKeyboard, enabled -> ((SettingsPresenter) presenter).setKeyboard(enabled)));

        items.add(new DividerItem(R.color.border_color));
        items.add(new HeaderItem(R.string.settings_header_notifications));
        // The notification toggles write straight to the settings object rather than through the
        // presenter.
        items.add(new ToggleItem(R.string.settings_item_title_news_notifications, null, ((SettingsPresenter) presenter).pageController.getSettings().newsNotifications, enabled -> ((SettingsPresenter) presenter).pageController.getSettings().setNewsNotifications(enabled)));
        items.add(new ToggleItem(R.string.settings_item_title_custom_notifications, null, ((SettingsPresenter) presenter).pageController.getSettings().customNotifications, enabled -> ((SettingsPresenter) presenter).pageController.getSettings().setCustomNotifications(enabled)));
        items.add(new ToggleItem(R.string.settings_item_title_wifi_notification, null, ((SettingsPresenter) presenter).pageController.getSettings().wifiNotification, enabled -> {
            ((SettingsPresenter) presenter).pageController.getSettings().setWifiNotification(enabled);
            // Only switching off is logged; enabling sends no event.
            if (!enabled) {
                Analytics.logEvent(AnalyticsEvent.WIFI_NOTIFICATION_DISABLE);
            }
        }));

        items.add(new DividerItem(R.color.border_color));
        items.add(new HeaderItem(R.string.settings_header_privacy));
        items.add(new ToggleItem(R.string.settings_item_title_save_password, null, ((SettingsPresenter) presenter).pageController.getSettings().savePassword, enabled -> ((SettingsPresenter) presenter).setSavePassword(enabled)));
        // Block images is written both to the stored UI settings and to the browser settings, so
        // the two values stay in step.
        items.add(new ToggleItem(R.string.settings_item_title_block_images, ResourceStrings.getString(R.string.settings_item_description_block_images), ((SettingsPresenter) presenter).pageController.getSettings().blockImages, enabled -> {
            SettingsPresenter settingsPresenter = (SettingsPresenter) presenter;
            settingsPresenter.pageController.getSettings().setBlockImages(enabled);
            settingsPresenter.pageController.getBrowserSettings().setBlockImages(enabled);
        }));
        items.add(new ActionItem(R.string.settings_item_title_clear_history, ResourceStrings.getString(R.string.settings_item_description_clear_history), this::clearHistory));
        items.add(new ActionItem(R.string.settings_item_title_clear_site_data, ResourceStrings.getString(R.string.settings_item_description_clear_site_data), this::clearSiteData));

        items.add(new DividerItem(R.color.border_color));
        items.add(new HeaderItem(R.string.settings_header_stalker));
        items.add(new ToggleItem(R.string.settings_item_title_stalker_show_warnings, ResourceStrings.getString(R.string.settings_item_description_stalker_show_warnings), ((SettingsPresenter) presenter).pageController.getSettings().stalkerWarnings, enabled -> ((SettingsPresenter) presenter).setStalkerWarnings(enabled)));

        items.add(new DividerItem(R.color.border_color));
        items.add(new HeaderItem(R.string.settings_header_other));
        items.add(new ActionItem(R.string.settings_item_title_font_size, null, this::openFontSizeSettings));

        // The title reflects the default-app state when the list is built; onActivityResult
        // rebuilds the list after the chooser returns so the title can flip.
        int defaultAppTitle = ((SettingsPresenter) presenter).isDefaultApp() ? R.string.settings_item_title_is_default_app : R.string.settings_item_title_not_default_app;
        items.add(new ActionItem(defaultAppTitle, null, () -> ((SettingsPresenter) presenter).chooseDefaultApp()));
        items.add(new ToggleItem(R.string.settings_item_title_starting_new_tab, ResourceStrings.getString(R.string.settings_item_description_starting_new_tab), ((SettingsPresenter) presenter).pageController.getSettings().startNewTab, enabled -> ((SettingsPresenter) presenter).setStartNewTab(enabled)));

        // Import history is offered only below API 23 (M).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            items.add(new ActionItem(R.string.settings_item_title_import_history, null, this::importHistory));
        }

        items.add(new DividerItem(R.color.border_color));
        items.add(new HeaderItem(R.string.settings_header_info));
        items.add(new ActionItem(R.string.settings_item_title_about, null, this::showAbout));
        items.add(new ActionItem(R.string.settings_item_title_wizard, null, this::openWizard));


        // Installed through onAdapterChanged so the main list gets its earlier scroll position
        // back.
        ItemAdapter adapter = new ItemAdapter(items, new DefaultSettingsCallbacks());
        onAdapterChanged(adapter);
    }


    @Override
    public void onAdapterChanged(RecyclerView.Adapter adapter) {
        // State is captured only when the outgoing adapter is the main list, so moving between
        // sub-screens never overwrites it. For example, with the main list scrolled to row 20,
        // opening About saves that state; back then builds a new ItemAdapter, and the layout
        // returns to row 20.
        if (recyclerView.getAdapter() instanceof ItemAdapter) {
            savedLayoutState = recyclerView.getLayoutManager().onSaveInstanceState();
        }

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Only the main list gets the saved state reapplied; sub-screen adapters get no restore.
        if (adapter instanceof ItemAdapter)
            recyclerView.getLayoutManager().onRestoreInstanceState(savedLayoutState);
    }
}
