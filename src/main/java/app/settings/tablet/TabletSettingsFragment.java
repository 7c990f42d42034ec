/*
 * Builds the tablet settings screen as a two-pane layout: a left menu of section headers and a
 * right list that shows the chosen section's items. Each header carries an action that rebuilds
 * the right list with a new adapter through setSettingsAdapter, which first removes any weather
 * cities screen placed over the content. Item toggles read current values from the presenter's
 * controller when a list is built and write changes back through the presenter or this fragment's
 * setters. onBackPressed works out which nested screen is open from the content adapter's type or
 * the cities fragment, and rebuilds the section it came from.
 */
package app.settings.tablet;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adblock.AdBlocker;
import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.download.manager.DownloadManager2;
import app.cities.CitiesFragment;
import app.settings.presenter.SettingsPresenter;
import app.settings.items.AboutAdapter;
import app.settings.items.ActionItem;
import app.settings.items.AdBlockInfoItem;
import app.settings.items.DefaultSettingsCallbacks;
import app.settings.items.DividerItem;
import app.settings.items.FontSizeAdapter;
import app.settings.items.HeaderActionItem;
import app.settings.items.ItemAdapter;
import app.settings.items.ListItem;
import app.settings.items.SelectableItemAdapter;
import app.settings.items.ToggleItem;
import app.util.BrowserUtils;

import java.util.ArrayList;

import ru.velralin.browser.R;

public class TabletSettingsFragment extends BaseSettingsFragment {
	public RecyclerView menuView;

	/**
	 * Returns the fragment already registered under the tag, or creates one and schedules a
	 * replace into fragment_container. commit() only schedules the transaction, so a newly created
	 * fragment is returned before its view exists.
	 */
	public static TabletSettingsFragment newInstance(FragmentManager fragmentHost) {
		final String tag = "tablet_settings_fragment";
		TabletSettingsFragment fragment = (TabletSettingsFragment) fragmentHost.findFragmentByTag(tag);
		if (fragment == null) {
			fragment = new TabletSettingsFragment();
			FragmentTransaction transaction = fragmentHost.beginTransaction();
			transaction.replace(R.id.fragment_container, fragment, tag);
			transaction.commit();
		}
		return fragment;
	}

	// Removes the weather cities screen if it is shown; returns whether it was
	public final boolean removeDetailFragment() {
		// The transaction is committed whether or not anything was removed, so callers need not
		// check for the cities screen first.
		FragmentTransaction transaction = getParentFragmentManager().beginTransaction();

		Fragment fragment = getParentFragmentManager().findFragmentByTag(CitiesFragment.TAG);
		boolean result = false;
		if (fragment != null) {
			transaction.remove(fragment);
			result = true;
		}

		transaction.commit();
		return result;
	}

	@Override
	public void showSettings() {
		SelectableItemAdapter adapter = (SelectableItemAdapter) menuView.getAdapter();
		int selectedPosition = adapter.selectedPosition;
		((HeaderActionItem) adapter.items.get(selectedPosition)).listener.onAction();
	}

	/**
	 * Moves the menu highlight. Both the old and the new row are rebound so that one loses and the
	 * other gains the selected state; for example, going from 0 to 4 rebinds rows 0 and 4.
	 * Choosing the row that is already selected changes nothing.
	 */
	public final void selectMenuItem(int position) {
		SelectableItemAdapter adapter = (SelectableItemAdapter) menuView.getAdapter();
		int oldSelection = adapter.selectedPosition;
		if (oldSelection != position) {
			adapter.selectedPosition = position;
			adapter.notifyItemChanged(oldSelection);
			adapter.notifyItemChanged(position);
		}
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

		// Headers and dividers alternate, so the nine headers sit at positions 0, 2, …, 16 and a
		// divider follows each one. Every header gets selectMenuItem and the action that fills the
		// right pane.
		ArrayList<ListItem> menuItems = new ArrayList<>();
		menuItems.add(new HeaderActionItem(R.string.settings_header_search_engine, this::selectMenuItem, () -> ((SettingsPresenter) presenter).loadSearchEngines()));
		menuItems.add(new DividerItem(R.color.border_color));
		menuItems.add(new HeaderActionItem(R.string.settings_header_adblock, this::selectMenuItem, this::showAdblockSettings));
		menuItems.add(new DividerItem(R.color.border_color));
		menuItems.add(new HeaderActionItem(R.string.settings_header_start_page, this::selectMenuItem, this::showStartPageSettings));
		menuItems.add(new DividerItem(R.color.border_color));
		menuItems.add(new HeaderActionItem(R.string.settings_header_interface, this::selectMenuItem, this::showInterfaceSettings));
		menuItems.add(new DividerItem(R.color.border_color));
		menuItems.add(new HeaderActionItem(R.string.settings_header_notifications, this::selectMenuItem, this::showNotificationSettings));
		menuItems.add(new DividerItem(R.color.border_color));
		menuItems.add(new HeaderActionItem(R.string.settings_header_privacy, this::selectMenuItem, this::showPrivacySettings));
		menuItems.add(new DividerItem(R.color.border_color));
		menuItems.add(new HeaderActionItem(R.string.settings_header_stalker, this::selectMenuItem, this::showStalkerSettings));
		menuItems.add(new DividerItem(R.color.border_color));
		menuItems.add(new HeaderActionItem(R.string.settings_header_other, this::selectMenuItem, this::showOtherSettings));
		menuItems.add(new DividerItem(R.color.border_color));
		menuItems.add(new HeaderActionItem(R.string.settings_header_info, this::selectMenuItem, this::showAboutSettings));
		menuItems.add(new DividerItem(R.color.border_color));

		SelectableItemAdapter adapter = new SelectableItemAdapter(menuItems, new DefaultSettingsCallbacks());
		menuView.setAdapter(adapter);

		// recycler is the right-hand content list; every show* method and onBackPressed depend on
		// it being set here.
		recycler = view.findViewById(R.id.ui_settings_content);
		recycler.setLayoutManager(new LinearLayoutManager(getContext()));

		((SettingsPresenter) presenter).view.showSettings();
	}

	// Returns from a nested screen to the settings list it was opened from
	@Override
	public boolean onBackPressed() {
		// The font size screen is opened from the Other section, so Back rebuilds that section.
		if (recycler.getAdapter() instanceof FontSizeAdapter) {
			showOtherSettings();
			return true;
		} else if (recycler.getAdapter() instanceof AboutAdapter) {
			// An AboutAdapter in the pane means a nested about screen is open, so Back returns to
			// the two-item info list.
			showAboutSettings();
			return true;
		} else if (removeDetailFragment()) {
			showStartPageSettings();
			return true;
		}
		// Returning false leaves the Back press to the caller when no nested screen is open.
		return false;
	}

	@Override
	public void showCitySelection() {
		FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
		// The replace is added only when no cities fragment exists yet, so repeated taps do not
		// replace it with a new instance. The title is still set and the transaction is still
		// committed, even if it is empty.
		if (CitiesFragment.find(getParentFragmentManager()) == null) {
			transaction.replace(R.id.ui_settings_container, new CitiesFragment(), CitiesFragment.TAG);
		}
		setTitle(R.string.settings_item_title_weather);
		transaction.commit();
	}

	public final void showAboutSettings() {
		ArrayList<ListItem> items = new ArrayList<>();
		// Both rows are plain actions with an empty description.
		items.add(new ActionItem(R.string.settings_item_title_about, "", this::showAbout));
		items.add(new ActionItem(R.string.settings_item_title_wizard, "", this::openWizard));
		setTitle(R.string.settings_item_title_about);
		setSettingsAdapter(new ItemAdapter(items, new DefaultSettingsCallbacks()));
	}

	public final void showAdblockSettings() {
		ArrayList<ListItem> items = new ArrayList<>();
		String description = BrowserUtils.getStringById(R.string.settings_item_description_adblock);
		// The toggle's starting state is read from the ad blocker engine once, when this list is
		// built. Changes go through the presenter.
		items.add(new ToggleItem(R.string.settings_item_title_adblock, description, AdBlocker.INSTANCE.engine.adsEnabled, isEnabled -> ((SettingsPresenter) presenter).setAdsEnabled(isEnabled)));
		// The info row gets the presenter and this fragment's notifyItemChanged, so it can ask for
		// its own row to be redrawn.
		items.add(new AdBlockInfoItem(presenter, this::notifyItemChanged));
		setTitle(R.string.settings_header_adblock);
		setSettingsAdapter(new ItemAdapter(items, new DefaultSettingsCallbacks()));
	}

	public final void showStartPageSettings() {
		ArrayList<ListItem> items = new ArrayList<>();
		items.add(new ActionItem(R.string.settings_item_title_background, "", this::pickBackground));
		// Each toggle shows the stored setting as it was when the list was built and writes
		// changes back through its presenter setter.
		items.add(new ToggleItem(R.string.settings_item_title_news, "", ((SettingsPresenter) presenter).controller.getSettings().homePage, isEnabled -> ((SettingsPresenter) presenter).setHomePageEnabled(isEnabled)));
		items.add(new ToggleItem(R.string.settings_item_title_popular, null, ((SettingsPresenter) presenter).controller.getSettings().popularPages, isEnabled -> ((SettingsPresenter) presenter).setPopularPagesEnabled(isEnabled)));
		// The weather row shows the current city name as its description and opens the cities
		// screen over the content pane.
		items.add(new ActionItem(R.string.settings_item_title_weather, ((SettingsPresenter) presenter).getCityName(), this::showCitySelection));
		setTitle(R.string.settings_header_start_page);
		setSettingsAdapter(new ItemAdapter(items, new DefaultSettingsCallbacks()));
	}

	public final void showInterfaceSettings() {
		ArrayList<ListItem> items = new ArrayList<>();
		// The download manager is cast to DownloadManager2 to read its enabled flag, which gives
		// the toggle its starting state.
		items.add(new ToggleItem(R.string.settings_item_title_media_downloader, "", ((DownloadManager2) ((SettingsPresenter) presenter).controller.getDownloadManager()).enabled, isEnabled -> ((SettingsPresenter) presenter).setMediaDownloaderEnabled(isEnabled)));
		items.add(new ToggleItem(R.string.settings_item_title_keyboard, null, ((SettingsPresenter) presenter).controller.getSettings().keyboardOnNewTab, isEnabled -> ((SettingsPresenter) presenter).setKeyboardOnNewTab(isEnabled)));
		setTitle(R.string.settings_header_interface);
		setSettingsAdapter(new ItemAdapter(items, new DefaultSettingsCallbacks()));
	}

	public final void showPrivacySettings() {
		ArrayList<ListItem> items = new ArrayList<>();
		items.add(new ToggleItem(R.string.settings_item_title_save_password, "", ((SettingsPresenter) presenter).controller.getSettings().savePassword, isEnabled -> ((SettingsPresenter) presenter).setSavePasswordEnabled(isEnabled)));
		// Block images is routed to setBlockImagesEnabled, not to the presenter, so that it can
		// update two places.
		items.add(new ToggleItem(R.string.settings_item_title_block_images, BrowserUtils.getStringById(R.string.settings_item_description_block_images), ((SettingsPresenter) presenter).controller.getSettings().blockNetworkImages, this::setBlockImagesEnabled));
		// The two clear rows are actions, not toggles; each runs once on tap.
		items.add(new ActionItem(R.string.settings_item_title_clear_history, BrowserUtils.getStringById(R.string.settings_item_description_clear_history), this::clearHistory));
		items.add(new ActionItem(R.string.settings_item_title_clear_site_data, BrowserUtils.getStringById(R.string.settings_item_description_clear_site_data), this::clearSiteData));
		setTitle(R.string.settings_header_privacy);
		setSettingsAdapter(new ItemAdapter(items, new DefaultSettingsCallbacks()));
	}

	public final void showStalkerSettings() {
		ArrayList<ListItem> items = new ArrayList<>();
		// The only item in this section; its description is a string resource.
		items.add(new ToggleItem(R.string.settings_item_title_stalker_show_warnings, BrowserUtils.getStringById(R.string.settings_item_description_stalker_show_warnings), ((SettingsPresenter) presenter).controller.getSettings().popupWarningEnabled, isEnabled -> ((SettingsPresenter) presenter).setPopupWarningEnabled(isEnabled)));
		setTitle(R.string.settings_header_stalker);
		setSettingsAdapter(new ItemAdapter(items, new DefaultSettingsCallbacks()));
	}

	public final void showOtherSettings() {
		ArrayList<ListItem> items = new ArrayList<>();
		items.add(new ActionItem(R.string.settings_item_title_font_size, "", this::showFontSizeSettings));
		// The label is chosen once, when the list is built. It changes only when this section is
		// shown again, for example on return through onBackPressed.
		int defaultAppTitle = ((SettingsPresenter) presenter).isDefaultBrowser() ? R.string.settings_item_title_is_default_app : R.string.settings_item_title_not_default_app;
		items.add(new ActionItem(defaultAppTitle, null, () -> ((SettingsPresenter) presenter).openDefaultBrowserSettings()));
		items.add(new ToggleItem(R.string.settings_item_title_starting_new_tab, BrowserUtils.getStringById(R.string.settings_item_description_starting_new_tab), ((SettingsPresenter) presenter).controller.getSettings().longTimeNewTab, isEnabled -> ((SettingsPresenter) presenter).setLongTimeNewTab(isEnabled)));
		// The import history row is added only below API 23 (M). On newer systems the section has
		// three rows.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			items.add(new ActionItem(R.string.settings_item_title_import_history, "", this::importHistory));
		}
		setTitle(R.string.settings_header_other);
		setSettingsAdapter(new ItemAdapter(items, new DefaultSettingsCallbacks()));
	}

	@Override
	public void setSettingsAdapter(RecyclerView.Adapter adapter) {
		// Picking any section first removes a cities screen that may cover the content, so the new
		// list is not hidden behind it.
		removeDetailFragment();
		recycler.setAdapter(adapter);
		// Asks the newly set adapter to bind every row.
		adapter.notifyDataSetChanged();
	}

	public final void showNotificationSettings() {
		ArrayList<ListItem> items = new ArrayList<>();
		// The three toggles call this fragment's setters directly, not the presenter.
		items.add(new ToggleItem(R.string.settings_item_title_news_notifications, "", ((SettingsPresenter) presenter).controller.getSettings().newsNotifications, this::setNewsNotificationsEnabled));
		items.add(new ToggleItem(R.string.settings_item_title_custom_notifications, "", ((SettingsPresenter) presenter).controller.getSettings().customNotifications, this::setCustomNotificationsEnabled));
		items.add(new ToggleItem(R.string.settings_item_title_wifi_notification, "", ((SettingsPresenter) presenter).controller.getSettings().wifiNotifications, this::setWifiNotificationEnabled));
		setTitle(R.string.settings_header_notifications);
		setSettingsAdapter(new ItemAdapter(items, new DefaultSettingsCallbacks()));
	}

	/**
	 * Stores the choice in settings and also passes it to the tab manager.
	 */
	public void setBlockImagesEnabled(boolean blockImages) {
		SettingsPresenter settingsPresenter = (SettingsPresenter) presenter;
		settingsPresenter.controller.getSettings().setBlockNetworkImages(blockImages);
		settingsPresenter.controller.getTabManager().setImagesBlocked(blockImages);
	}

	public void setNewsNotificationsEnabled(boolean isEnabled) {
		((SettingsPresenter) presenter).controller.getSettings().setNewsNotifications(isEnabled);
	}

	public void setCustomNotificationsEnabled(boolean isEnabled) {
		((SettingsPresenter) presenter).controller.getSettings().setCustomNotifications(isEnabled);
	}

	public void setWifiNotificationEnabled(boolean isEnabled) {
		((SettingsPresenter) presenter).controller.getSettings().setWifiNotifications(isEnabled);
		// An analytics event is logged only when the Wi-Fi notification is turned off; turning it
		// on logs nothing.
		if (!isEnabled) {
			Analytics.logEvent(AnalyticsEvent.WIFI_NOTIFICATION_DISABLE);
		}
	}
}
