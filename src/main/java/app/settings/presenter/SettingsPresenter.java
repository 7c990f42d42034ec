/*
 * Presenter for the settings screen: it holds the settings view and the ActivityHost and turns
 * user choices into changes on shared objects. Most setters follow one pattern: assign a field on
 * UserSettings or the ad-block engine, then persist the same value to SharedPreferences under a
 * fixed key with apply(), so memory and storage stay in step. openDefaultBrowserSettings picks a
 * system screen or a dialog from the API level, the current default handler and the device maker.
 * It also builds the city label, loads search engines into a radio list and shares ad-block
 * statistics.
 */
package app.settings.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import app.adblock.AdBlocker;
import app.adblock.AdBlocker2;
import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.browser.core.ActivityHost;
import app.browser.core.Tab;
import app.browser.ui.BrowserController;
import app.browser.ui.BrowserScreen;
import app.browser.ui.PopupStack;
import app.browser.ui.ShellDialog;
import app.city.data.model.CityInfo;
import app.city.data.prefs.CityPreferences;
import app.di.DaggerAppComponent;
import app.di.UserSettings;
import app.download.manager.DownloadManager2;
import app.log.Logger;
import app.search.SearchEngineManager;
import app.search.model.SearchEngineItem;
import app.search.model.SearchEngineRepository;
import app.search.model.SearchEngineSource;
import app.settings.items.RadioAdapter;
import app.settings.tablet.BaseSettingsFragment;
import app.util.BrowserUtils;

import java.util.HashMap;
import java.util.List;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

public class SettingsPresenter implements SettingsView {

    /**
     * The view is in practice a BaseSettingsFragment, because most methods that touch it cast it
     * to that type.
     */
    public SettingsPresenter(app.settings.tablet.SettingsView settingsFragment, ActivityHost controller) {
        this.view = settingsFragment;
        this.controller = controller;
    }

    public app.settings.tablet.SettingsView view;
    public ActivityHost controller;

    public CompositeSubscription disposables = new CompositeSubscription();

    /**
     * Resolved once, when the presenter is built, from the Dagger component;
     * KMApplication.appComponent must already be a DaggerAppComponent or the cast throws.
     */
    public CityPreferences cityPreferences = ((DaggerAppComponent) KMApplication.appComponent).cityPreferencesProvider.get();

    /**
     * Logs the current default handler, then routes. If this app is the default, it opens the app
     * details screen. On Android N and newer it opens the default-apps screen, but only if some
     * activity resolves it. On older versions, a resolver as handler gets the choose-app dialog,
     * Meizu or Flyme devices get the applications list when available, and everything else gets
     * the fragment's own default-app dialog.
     */
    public void openDefaultBrowserSettings() {
        String currentDefaultBrowserName = getDefaultBrowserPackage();
        HashMap<String, String> params = new HashMap<>();
        // The value may be null when no activity resolves the probe URL; HashMap accepts a null
        // value.
        params.put("current_default", currentDefaultBrowserName);
        Analytics.logEventWithParams(AnalyticsEvent.OPEN_CHANGE_DEFAULT_BROWSER_SETTINGS,
                params);

        if (isDefaultBrowser()) {
            openAppSettings();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);
                PackageManager manager = controller.getContext().getPackageManager();
                List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
                // When nothing resolves the default-apps intent on N and newer, the method ends
                // without showing anything.
                if (infos != null && infos.size() > 0) {
                    ((BaseSettingsFragment) view).launchIntent(intent);
                }
            } else if (isAndroidResolver()) {
                //ResolverActivity
                showChooseDefaultAppDialog();
            } else {
                // Case-insensitive substring checks on three build fields. For example, a DISPLAY
                // of Flyme 6.1 upper-cases to FLYME 6.1 and matches.
                if (Build.DISPLAY.toUpperCase().contains("FLYME")
                        || Build.MANUFACTURER.toUpperCase().contains("MEIZU")
                        || Build.PRODUCT.toUpperCase().contains("MEIZU")) {

                    Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                    PackageManager manager = controller.getContext().getPackageManager();
                    List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
                    if (infos != null && infos.size() > 0) {
                        ((BaseSettingsFragment) view).launchIntent(intent);
                    } else {
                        ((BaseSettingsFragment) view).showDefaultAppDialog();
                    }
                } else {
                    ((BaseSettingsFragment) view).showDefaultAppDialog();
                }
            }
        }
    }

    /**
     * Shows the dialog only when at least one activity can view a web URL; otherwise it returns
     * silently. OK passes that same intent, with the dialog and button, to the fragment's
     * handleIntent.
     */
    public void showChooseDefaultAppDialog() {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        final String url = "http://www.portal.example";
        intent.setData(Uri.parse(url));
        PackageManager manager = controller.getContext().getPackageManager();
        List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);

        if (infos != null && infos.size() > 0) {

            BaseSettingsFragment baseSettingsFragment = (BaseSettingsFragment) view;
            // This local shadows the ActivityHost field. It is the host activity's navigator cast
            // to BrowserController, and its view is the popup stack.
            BrowserController controller = (BrowserController) baseSettingsFragment.getHostActivity().getNavigator();
            PopupStack popupStack = controller.getView();

            ShellDialog.Builder dialogBuilder = new ShellDialog.Builder();
            dialogBuilder.title = BrowserUtils.getStringById(R.string.choose_default_app_dialog_title);
            dialogBuilder.message = BrowserUtils.getStringById(R.string.choose_default_app_dialog_message);
            dialogBuilder.positiveText = BrowserUtils.getStringById(R.string.ok);
            dialogBuilder.positiveListener = (dialog, buttonPressed) -> baseSettingsFragment.handleIntent(intent, dialog, buttonPressed);
            // The dialog is created with the popup stack's own context and pushed onto that stack.
            popupStack.addDialog(dialogBuilder.create(popupStack.context));
        }
    }

    /**
     * Zeroes the counter in memory, then persists that 0 under the same key, so the reset also
     * holds after a restart.
     */
    public void resetAdBlockedCount() {
        AdBlocker2 engine = AdBlocker.INSTANCE.engine;
        engine.blockedCount = 0;
        engine.prefs.edit().putInt("SHARED_PREFS_AD_BLOCKED_ALL", engine.blockedCount).apply();
    }

    public void setAdsEnabled(boolean enabled) {
        AdBlocker2 engine = AdBlocker.INSTANCE.engine;
        engine.adsEnabled = enabled;
        engine.prefs.edit().putBoolean("ADS", enabled).apply();
    }

    /**
     * After persisting, it calls onTabSelected again with the current tab, which may be null.
     * getScreen must return a BrowserScreen or the cast throws.
     */
    public void setFloatingPanelEnabled(boolean isEnabled) {
        UserSettings userSettings = controller.getSettings();
        userSettings.floatingPanel = isEnabled;
        userSettings.settingsSource.getConfigManager().getPreferences().edit().putBoolean("ENABLE_FLOATING_PANEL", isEnabled).apply();
        BrowserScreen browserView = (BrowserScreen) controller.getScreen();
        Tab currentTab = controller.getCurrentTab();
        browserView.onTabSelected(currentTab);
    }

    public void setKeyboardOnNewTab(boolean enabled) {
        UserSettings userSettings = controller.getSettings();
        userSettings.keyboardOnNewTab = enabled;
        userSettings.settingsSource.getConfigManager().getPreferences().edit().putBoolean("ENABLE_KEYBOARD_ON_NEW_TAB", enabled).apply();
    }

    /**
     * Delegates entirely; the download manager must be a DownloadManager2 or the cast throws.
     */
    public void setMediaDownloaderEnabled(boolean enabled) {
        ((DownloadManager2) controller.getDownloadManager()).setMediaDownloaderEnabled(enabled);
    }

    public void setLongTimeNewTab(boolean enabled) {
        UserSettings userSettings = controller.getSettings();
        userSettings.longTimeNewTab = enabled;
        userSettings.settingsSource.getConfigManager().getPreferences().edit().putBoolean("ENABLE_LONG_TIME_NEW_TAB", enabled).apply();
    }

    public void setHomePageEnabled(boolean enabled) {
        UserSettings userSettings = controller.getSettings();
        userSettings.homePage = enabled;
        userSettings.settingsSource.getConfigManager().getPreferences().edit().putBoolean("ENABLE_HOME_PAGE", userSettings.homePage).apply();
        // Analytics gets the new state as the text enabled or disabled under new_value.
        HashMap<String, String> params = new HashMap<>();
        params.put("new_value", enabled ? "enabled" : "disabled");
        Analytics.logEventWithParams(AnalyticsEvent.HOME_PAGE_ENABLE_SETTING_CHANGED, params);
    }

    /**
     * This setter and setWifiNotificationEnabled write no preference key themselves; both hand the
     * value to a UserSettings method.
     */
    public void setCustomNotificationsEnabled(boolean enabled) {
        UserSettings userSettings = controller.getSettings();
        userSettings.setCustomNotifications(enabled);
    }

    public void setPopularPagesEnabled(boolean enabled) {
        UserSettings userSettings = controller.getSettings();
        userSettings.popularPages = enabled;
        userSettings.settingsSource.getConfigManager().getPreferences().edit().putBoolean("ENABLE_POPULAR_PAGES", enabled).apply();
    }

    public void setPopupWarningEnabled(boolean enabled) {
        UserSettings userSettings = controller.getSettings();
        String.format("setPopupWarning:%b", Boolean.valueOf(enabled));
        Logger.callerLocation();
        userSettings.popupWarningEnabled = enabled;
        userSettings.settingsSource.getConfigManager().getPreferences().edit().putBoolean("POPUP_WARNING", enabled).apply();
    }

    public void setSavePasswordEnabled(boolean enabled) {
        UserSettings userSettings = controller.getSettings();
        String.format("setSavePassword:%b", Boolean.valueOf(enabled));
        Logger.callerLocation();
        userSettings.savePassword = enabled;
        userSettings.settingsSource.getConfigManager().getPreferences().edit().putBoolean("SAVE_PASSWORD", enabled).apply();
    }

    /**
     * Only turning the notifications off is logged.
     */
    public void setWifiNotificationEnabled(boolean enabled) {
        UserSettings userSettings = controller.getSettings();
        userSettings.setWifiNotifications(enabled);
        if (!enabled) {
            Analytics.logEvent(AnalyticsEvent.WIFI_NOTIFICATION_DISABLE);
        }
    }

    /**
     * The city label: the auto-detect string, the saved city's name, or null when no city is
     * stored.
     */
    public String getCityName() {
        String currentCityName;
        // Auto-detect takes precedence: while it is on, the saved city is not even loaded.
        if (cityPreferences.isAutoDetermine()) {
            currentCityName = BrowserUtils.getStringById(R.string.auto_determine);
        } else {
            CityInfo city = cityPreferences.loadCity();
            if (city != null) {
                currentCityName = city.city;
            } else {
                currentCityName = null;
            }
        }
        return currentCityName;
    }

    /**
     * Asks the PackageManager which activity handles viewing an http URL, using
     * MATCH_DEFAULT_ONLY, and returns that activity's package, or null when none resolves. When no
     * default is set the system chooser tends to resolve, and its package is android, which
     * isAndroidResolver checks for.
     */
    private String getDefaultBrowserPackage() {
        PackageManager manager = controller.getContext().getPackageManager();
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.portal.example"));
        ResolveInfo resolveInfo = manager.resolveActivity(browserIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null) {
            String currentHandlerPackage = resolveInfo.activityInfo.packageName;
            return currentHandlerPackage;
        } else {
            return null;
        }
    }

    /**
     * A null package means not default. Otherwise the handler's package is compared with this
     * app's package name; each call queries the package manager twice.
     */
    public boolean isDefaultBrowser() {
        if (getDefaultBrowserPackage() == null) {
            return false;
        }
        return getDefaultBrowserPackage().equals(controller.getContext().getPackageName());
    }

    /**
     * A null package also counts as the resolver, so with no handler at all this returns true.
     */
    public boolean isAndroidResolver() {
        if (getDefaultBrowserPackage() == null) {
            return true;
        }
        return getDefaultBrowserPackage().equals("android");
    }

    /**
     * Marks the current search engine as selected and installs a RadioAdapter. Clicking an item
     * hands it back to the fragment's selectSearchEngine.
     */
    public void showSearchResults(SearchEngineSource repository, List enginesList) {
        SearchEngineItem selected = SearchEngineItem.fromEngine(SearchEngineManager.getInstance().getCurrentEngine());
        BaseSettingsFragment settingsFragment = (BaseSettingsFragment) view;
        settingsFragment.setTitle(R.string.settings_item_title_search);
        settingsFragment.setSettingsAdapter(new RadioAdapter(enginesList, selected, item -> settingsFragment.selectSearchEngine(item)));
    }

    /**
     * Opens the system details screen for the default handler's package;
     * openDefaultBrowserSettings calls this only when that package is this app.
     */
    public void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getDefaultBrowserPackage()));
        ((BaseSettingsFragment) view).launchIntent(intent);
    }

    /**
     * With no scheduler given, RxJava's fromCallable runs getEngines on the subscribing thread.
     * Both the load and showSearchResults therefore finish inside this call.
     */
    public void loadSearchEngines() {
        SearchEngineRepository repository = new SearchEngineRepository();
        Observable.fromCallable(repository::getEngines)
                .subscribe(engines -> showSearchResults(repository, (List) engines));
    }

    /**
     * Logs the blocked count, then converts it to time saved at 10 seconds per ad. For example, 5
     * ads give 50 seconds and 0 minutes, so the seconds plural is used. 30 ads give 300 seconds,
     * which is 5 minutes.
     */
    public void shareAdBlockStats(Context context) {
        //Отправка параметров аналитики для поделиться статой рекламы
        int adCount = AdBlocker.INSTANCE.engine.blockedCount;
        HashMap<String, String> params = new HashMap<>();
        params.put("count", String.valueOf(adCount));
        Analytics.logEventWithParams(AnalyticsEvent.ADBLOCK_STATS_SHARE, params);

        int seconds = adCount * 10;
        // Integer division truncates, so 119 seconds becomes 1 minute.
        int minutes = seconds / 60;

        // The count is passed twice, as the plural selector and as the format argument for the
        // plural text.
        String adsStr = KMApplication.getAppContext().getResources().getQuantityString(R.plurals.ads_plural, adCount, adCount);
        String title = String.format(BrowserUtils.getStringById(R.string.ad_block_info_share_title), adsStr);
        String text;

        if (minutes < 1) {
            String secondsStr = context.getResources().getQuantityString(R.plurals.seconds_plural, seconds, seconds);
            text = String.format(BrowserUtils.getStringById(R.string.ad_block_info_share_text), secondsStr);
        } else {
            String minutesStr = context.getResources().getQuantityString(R.plurals.minutes_plural, minutes, minutes);
            text = String.format(BrowserUtils.getStringById(R.string.ad_block_info_share_text), minutesStr);
        }
        // Hands the formatted text and title to the shared text-sharing helper with the caller's
        // context.
        BrowserUtils.shareText(context, text, title);
    }
}
