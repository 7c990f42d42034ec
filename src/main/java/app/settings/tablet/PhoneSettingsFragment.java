/*
 * Builds the phone layout of the settings screen as one RecyclerView whose adapter is swapped
 * between the main list and sub-screens such as About or Font size. showSettings assembles the
 * main list as sections, each a header, rows and a divider, reading each toggle's current value at
 * build time and wiring each change to the presenter or to a fragment method. setSettingsAdapter
 * remembers the scroll position of the main list while a sub-screen is shown and restores it on
 * return, and onBackPressed uses the adapter type to decide whether back leaves the screen. The
 * recycler and its layout manager are set up in onViewCreated before the first list is shown.
 */
package app.settings.tablet;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.BrowserUtils;

import java.util.ArrayList;

import app.adblock.AdBlocker;
import app.download.manager.DownloadManager2;
import app.search.SearchEngineManager;
import app.settings.presenter.SettingsPresenter;
import app.settings.items.ActionItem;
import app.settings.items.AdBlockInfoItem;
import app.settings.items.DefaultSettingsCallbacks;
import app.settings.items.DividerItem;
import app.settings.items.HeaderItem;
import app.settings.items.ItemAdapter;
import app.settings.items.ListItem;
import app.settings.items.ToggleItem;
import ru.velralin.browser.R;

public class PhoneSettingsFragment extends BaseSettingsFragment {

    /**
     * Scroll state of the main list, saved when leaving it for a sub-screen; null until the first
     * save.
     */
    public Parcelable layoutState;

    public static PhoneSettingsFragment find(FragmentManager to) {
        // The tag must match the one this fragment was added with; findFragmentByTag returns null
        // when no fragment has it.
        return (PhoneSettingsFragment) to.findFragmentByTag("ru.velralin.browser.settings.view.PhoneSettingsFragment");
    }

    @Override
    public boolean onBackPressed() {
        // An ItemAdapter means the main list is showing, so false leaves back handling to the
        // caller; from a sub-screen, back returns to the main list and consumes the press.
        if (recycler.getAdapter() instanceof ItemAdapter) {
            return false;
        }

        showSettings();

        return true;
    }

    @Override
    public void setSettingsAdapter(RecyclerView.Adapter adapter) {
        // State is saved only while the main list is showing, so moving from one sub-screen to
        // another keeps the main list's position. Example: scroll the main list, open About (state
        // saved), press back, and showSettings sets a new ItemAdapter whose position is restored.
        // Rebuilding the main list over itself, as onActivityResult and onConfigurationChanged do,
        // saves and restores in the same call, so the position is kept.
        if (recycler.getAdapter() instanceof ItemAdapter) {
            layoutState = recycler.getLayoutManager().onSaveInstanceState();
        }
        recycler.setAdapter(adapter);
        // Refreshes the rows even when the same adapter instance is set again, as
        // onConfigurationChanged does.
        adapter.notifyDataSetChanged();
        if (adapter instanceof ItemAdapter) {
            recycler.getLayoutManager().onRestoreInstanceState(layoutState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's onCreateView runs but its returned view is not used; the phone layout is
        // inflated without attaching it, so the fragment manager adds it to the container.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.ui_settings_phone, container, false);
    }

    /**
     * Writes the news notification setting straight to the controller's settings instead of going
     * through a presenter method.
     */
    public void setNewsNotifications(boolean isChecked) {
        ((SettingsPresenter) presenter).controller.getSettings()
                .setNewsNotifications(isChecked);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The recycler and a linear layout manager must exist before the first list is built
        // through the presenter's view, since setSettingsAdapter reads both.
        recycler = (RecyclerView) view.findViewById(R.id.ui_settings_content);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        ((SettingsPresenter) presenter).view.showSettings();
    }

    public void setBlockImages(boolean enabled) {
        // Stores the choice in the settings and also passes it to the tab manager, so current tabs
        // get it as well as the saved settings.
        SettingsPresenter settingsPresenter = (SettingsPresenter) presenter;
        settingsPresenter.controller.getSettings()
                .setBlockNetworkImages(enabled);
        settingsPresenter.controller
                .getTabManager()
                .setImagesBlocked(enabled);
    }

    @Override
    public void showSettings() {
        // Sets the title first, then rebuilds the whole list from current values; each call
        // replaces the previous ItemAdapter and its rows.
        setTitle(R.string.settings_title);

        ArrayList<ListItem> items = new ArrayList<>();
        items.add(new HeaderItem(R.string.settings_header_search_engine));
        // The search row shows the current engine's name as its subtitle and asks the presenter to
        // load the engine list when tapped.
        items.add(new ActionItem(R.string.settings_item_title_search, SearchEngineManager.getInstance().getCurrentEngine().name.rus, () -> ((SettingsPresenter) presenter).loadSearchEngines()));
        items.add(new DividerItem(R.color.border_color));

        items.add(new HeaderItem(R.string.settings_header_adblock));
        // The ad block toggle reads its state from the AdBlocker engine rather than from the
        // settings object.
        items.add(new ToggleItem(R.string.settings_item_title_adblock, BrowserUtils.getStringById(R.string.settings_item_description_adblock), AdBlocker.INSTANCE.engine.adsEnabled, enabled -> ((SettingsPresenter) presenter).setAdsEnabled(enabled)));
        // The info row gets the presenter and notifyItemChanged, which updates a single row by its
        // position.
        items.add(new AdBlockInfoItem(presenter, this::notifyItemChanged));
        items.add(new DividerItem(R.color.border_color));

        items.add(new HeaderItem(R.string.settings_header_start_page));
        items.add(new ActionItem(R.string.settings_item_title_background, null, this::pickBackground));
        items.add(new ToggleItem(R.string.settings_item_title_news, null, ((SettingsPresenter) presenter).controller.getSettings().homePage, enabled -> ((SettingsPresenter) presenter).setHomePageEnabled(enabled)));
        items.add(new ToggleItem(R.string.settings_item_title_popular, null, ((SettingsPresenter) presenter).controller.getSettings().popularPages, enabled -> ((SettingsPresenter) presenter).setPopularPagesEnabled(enabled)));
        // The weather subtitle is the presenter's city name when the list is built.
        items.add(new ActionItem(R.string.settings_item_title_weather, ((SettingsPresenter) presenter).getCityName(), this::showCitySelection));
        items.add(new DividerItem(R.color.border_color));

        items.add(new HeaderItem(R.string.settings_header_interface));
        items.add(new ToggleItem(R.string.settings_item_title_floating_panel, null, ((SettingsPresenter) presenter).controller.getSettings().floatingPanel, enabled -> ((SettingsPresenter) presenter).setFloatingPanelEnabled(enabled)));
        // The media downloader state comes from the controller's download manager, which must be a
        // DownloadManager2 or the cast fails.
        items.add(new ToggleItem(R.string.settings_item_title_media_downloader, null, ((DownloadManager2) ((SettingsPresenter) presenter).controller.getDownloadManager()).enabled, enabled -> ((SettingsPresenter) presenter).setMediaDownloaderEnabled(enabled)));
        items.add(new ToggleItem(R.string.settings_item_title_keyboard, null, ((SettingsPresenter) presenter).controller.getSettings().keyboardOnNewTab, enabled -> ((SettingsPresenter) presenter).setKeyboardOnNewTab(enabled)));
        items.add(new DividerItem(R.color.border_color));

        items.add(new HeaderItem(R.string.settings_header_notifications));
        items.add(new ToggleItem(R.string.settings_item_title_news_notifications, null, ((SettingsPresenter) presenter).controller.getSettings().newsNotifications, this::setNewsNotifications));
        items.add(new ToggleItem(R.string.settings_item_title_custom_notifications, null, ((SettingsPresenter) presenter).controller.getSettings().customNotifications, enabled -> ((SettingsPresenter) presenter).setCustomNotificationsEnabled(enabled)));
        items.add(new ToggleItem(R.string.settings_item_title_wifi_notification, null, ((SettingsPresenter) presenter).controller.getSettings().wifiNotifications, enabled -> ((SettingsPresenter) presenter).setWifiNotificationEnabled(enabled)));
        items.add(new DividerItem(R.color.border_color));

        items.add(new HeaderItem(R.string.settings_header_privacy));
        items.add(new ToggleItem(R.string.settings_item_title_save_password, null, ((SettingsPresenter) presenter).controller.getSettings().savePassword, enabled -> ((SettingsPresenter) presenter).setSavePasswordEnabled(enabled)));
        // Unlike most toggles, this one calls setBlockImages on this fragment rather than a
        // presenter method.
        items.add(new ToggleItem(R.string.settings_item_title_block_images, BrowserUtils.getStringById(R.string.settings_item_description_block_images), ((SettingsPresenter) presenter).controller.getSettings().blockNetworkImages, this::setBlockImages));
        items.add(new ActionItem(R.string.settings_item_title_clear_history, BrowserUtils.getStringById(R.string.settings_item_description_clear_history), this::clearHistory));
        items.add(new ActionItem(R.string.settings_item_title_clear_site_data, BrowserUtils.getStringById(R.string.settings_item_description_clear_site_data), this::clearSiteData));
        items.add(new DividerItem(R.color.border_color));

        items.add(new HeaderItem(R.string.settings_header_stalker));
        items.add(new ToggleItem(R.string.settings_item_title_stalker_show_warnings, BrowserUtils.getStringById(R.string.settings_item_description_stalker_show_warnings), ((SettingsPresenter) presenter).controller.getSettings().popupWarningEnabled, enabled -> ((SettingsPresenter) presenter).setPopupWarningEnabled(enabled)));
        items.add(new DividerItem(R.color.border_color));

        items.add(new HeaderItem(R.string.settings_header_other));
        items.add(new ActionItem(R.string.settings_item_title_font_size, null, this::showFontSizeSettings));
        // The title is chosen when the list is built, so it is only refreshed by another
        // showSettings, as after the result handled in onActivityResult.
        items.add(new ActionItem(((SettingsPresenter) presenter).isDefaultBrowser() ? R.string.settings_item_title_is_default_app : R.string.settings_item_title_not_default_app, null, () -> ((SettingsPresenter) presenter).openDefaultBrowserSettings()));
        items.add(new ToggleItem(R.string.settings_item_title_starting_new_tab, BrowserUtils.getStringById(R.string.settings_item_description_starting_new_tab), ((SettingsPresenter) presenter).controller.getSettings().longTimeNewTab, enabled -> ((SettingsPresenter) presenter).setLongTimeNewTab(enabled)));
        // Import history is offered only below Android M (API 23); the divider after it is added
        // either way, so the info section keeps its separator.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            items.add(new ActionItem(R.string.settings_item_title_import_history, null, this::importHistory));
        }

        items.add(new DividerItem(R.color.border_color));
        items.add(new HeaderItem(R.string.settings_header_info));
        items.add(new ActionItem(R.string.settings_item_title_about, null, this::showAbout));
        items.add(new ActionItem(R.string.settings_item_title_wizard, null, this::openWizard));

        // A new ItemAdapter marks the main list for onBackPressed and setSettingsAdapter, which
        // enables back handling and scroll restore.
        setSettingsAdapter(
                new ItemAdapter(items, new DefaultSettingsCallbacks())
        );
    }
}
