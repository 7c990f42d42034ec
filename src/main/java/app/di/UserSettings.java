/*
 * Loads user preferences into public fields in the constructor, then keeps each field and its
 * stored value in step through the setter methods. Setters persist either through
 * ViewUtils.savePreference or directly through the config manager's editor, using commit() or
 * apply(). setCustomNotifications also shows or cancels a system notification. importCredentials
 * parses a JSON message about a submitted login form and compares it with what SitePassHelper
 * holds for the same action and origin URLs. It opens a save-password dialog when nothing is
 * stored or the stored pair differs.
 */
package app.di;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.browser.ui.BrowserController;
import app.dialogs.SavePasswordDialog;
import app.log.Logger;
import app.ui.util.ViewUtils;
import app.util.BrowserUtils;

import java.net.URLDecoder;

import org.json.JSONObject;

import ru.velralin.browser.sitepass.SitePassHelper;

public class UserSettings {

    /**
     * Supplies preferences, the activity and the navigator to every method; importCredentials
     * replaces it with the instance it is given.
     */
    public AppDependencies settingsSource;

    /**
     * Written by importCredentials as it parses; a parse that fails partway can leave some of
     * these holding values from an earlier call.
     */
    public String payloadJson, originUrl, actionUrl, pendingUrl;

    public boolean floatingPanel,
            newsNotifications,
            popularPages;

    public boolean keyboardOnNewTab,
            customNotifications,
            wifiNotifications,
            savePassword,
            longTimeNewTab,
            homePage,
            popupWarningEnabled,
            incognito,
            whatsNew,
            blockNetworkImages,
            pushEnabled;

    /**
     * Null when no network name has been stored.
     */
    public String wifiNetworkName;

    /**
     * Defaults when the key is missing: refusedUpdateVersion 0, lastRating -1, webviewFontZoom
     * 100, wizardVersion 0.
     */
    public int refusedUpdateVersion, lastRating, webviewFontZoom, wizardVersion;

    /**
     * Defaults to 0 when never stored.
     */
    public long lastUsingApp;

    /**
     * Each field takes its stored value, or the default passed to the getter when the key is
     * missing. Values are read only here, so later edits made to the file by other code are not
     * reflected until a new UserSettings is built.
     */
    public UserSettings(AppDependencies settingsSource) {
        this.settingsSource = settingsSource;
        SharedPreferences preferences = settingsSource.getConfigManager().getPreferences();
        popupWarningEnabled = preferences.getBoolean("POPUP_WARNING", true);
        incognito = preferences.getBoolean("INCOGNITO", false);
        savePassword = preferences.getBoolean("SAVE_PASSWORD", true);
        wizardVersion =  preferences.getInt("WIZARD_VERSION", 0);
        newsNotifications = preferences.getBoolean("ENABLE_NEWS_NOTIFICATIONS", true);
        customNotifications = preferences.getBoolean("ENABLE_CUSTOM_NOTIFICATION", true);
        wifiNotifications = preferences.getBoolean("ENABLE_WIFI_NOTIFICATION", true);
        floatingPanel = preferences.getBoolean("ENABLE_FLOATING_PANEL", true);
        wifiNetworkName = preferences.getString("SHARED_PREFS_WIFI_NETWORK_NAME", null);
        homePage = preferences.getBoolean("ENABLE_HOME_PAGE", true);
        whatsNew = preferences.getBoolean("ENABLE_WHATS_NEW", false);
        refusedUpdateVersion = preferences.getInt("SHARED_PREFS_LAST_UPDATE_REFUSED_VERSION_CODE", 0);
        lastRating = preferences.getInt("LAST_RATING", -1);
        webviewFontZoom = preferences.getInt("WEBVIEW_FONT_ZOOM", 100);
        blockNetworkImages = preferences.getBoolean("BLOCK_NETWORK_IMAGES", false);
        preferences.getBoolean("BLOCK_IMAGES_FROM_DIALOG", false);
        keyboardOnNewTab = preferences.getBoolean("ENABLE_KEYBOARD_ON_NEW_TAB", false);
        preferences.getBoolean("ENABLE_CONNECTIVITY_DIALOG", false);
        longTimeNewTab = preferences.getBoolean("ENABLE_LONG_TIME_NEW_TAB", false);
        lastUsingApp = preferences.getLong("LAST_USING_APP", 0);
        popularPages = preferences.getBoolean("ENABLE_POPULAR_PAGES", true);
        pushEnabled = preferences.getBoolean("ENABLE_PUSH", true);
    }

    /**
     * Updates the field first, then persists it under BLOCK_NETWORK_IMAGES, the same key the
     * constructor reads, so the value survives a restart.
     */
    public void setBlockNetworkImages(boolean blockNetworkImages) {
        this.blockNetworkImages = blockNetworkImages;
        ViewUtils.savePreference(settingsSource, "BLOCK_NETWORK_IMAGES", blockNetworkImages);
    }

    /**
     * Marks the wizard as done by storing version 2. commit() writes synchronously, so the value
     * is on disk when this returns.
     */
    public void completeWizard() {
        wizardVersion = 2;
        settingsSource.getConfigManager().getEditor().putInt("WIZARD_VERSION", wizardVersion).commit();
    }

    /**
     * Persists the flag, then branches. Enabling shows the custom notification built from the
     * host's bookmark store. Disabling cancels notification 101 and logs the
     * widget-shortcuts-disable event.
     */
    public void setCustomNotifications(boolean enableCustomNotification) {
        String.format("setEnableCustomNotification:%b", enableCustomNotification);
        Logger.callerLocation();
        customNotifications = enableCustomNotification;
        ViewUtils.savePreference(settingsSource, "ENABLE_CUSTOM_NOTIFICATION", enableCustomNotification);
        if (enableCustomNotification) {
            // Requires both the activity and the preferences holder to be available when this is
            // called.
            BrowserUtils.showCustomNotification(settingsSource.getActivity(), settingsSource.getPreferencesHolder().getBookmarkStore());
        } else {
            NotificationManager notificationManager = (NotificationManager) settingsSource.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(101);
            Analytics.logEvent(AnalyticsEvent.WIDGET_SHORTCUTS_DISABLE);
        }

    }

    public void setIncognito(boolean incognito) {
        this.incognito = incognito;
        ViewUtils.savePreference(settingsSource, "INCOGNITO", incognito);
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
        ViewUtils.savePreference(settingsSource, "ENABLE_PUSH", pushEnabled);
    }

    /**
     * Stores the flag only. Unlike setCustomNotifications, it neither shows nor cancels any
     * notification.
     */
    public void setNewsNotifications(boolean enableNewsNotifications) {
        String.format("setEnableNewsNotifications:%b", enableNewsNotifications);
        Logger.callerLocation();
        newsNotifications = enableNewsNotifications;
        ViewUtils.savePreference(settingsSource, "ENABLE_NEWS_NOTIFICATIONS", enableNewsNotifications);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * reader sees the new value right away.
     */
    public void setWifiNotifications(boolean enableWifiNotifications) {
        String.format("setEnableWiFiNotifications:%b", enableWifiNotifications);
        Logger.callerLocation();
        wifiNotifications = enableWifiNotifications;
        SharedPreferences.Editor edit = settingsSource.getConfigManager().getEditor();
        edit.putBoolean("ENABLE_WIFI_NOTIFICATION", enableWifiNotifications).apply();
    }

    /**
     * Works in two phases: parse the message, then compare it with stored credentials. If the
     * parse fails, the error is logged and the method returns without showing a dialog.
     */
    public void importCredentials(AppDependencies settingsSource, String result) {
        this.settingsSource = settingsSource;
        // Java's definite-assignment rule needs these initial values, because they are set inside
        // the try and read after it. Any path that reaches the comparison has already replaced
        // them.
        String userName ="", password = "";
        try {
            JSONObject json = new JSONObject(result);
            JSONObject payload = json.getJSONObject("payload");
            userName = payload.getString("usernameValue");
            password = payload.getString("passwordValue");
            String str = payload.getString("actionURL");
            String temp = URLDecoder.decode(str, "UTF-8");
            Uri decodedValue = Uri.parse(temp);
            String urlDecoded = decodedValue.getHost() + decodedValue.getPath();
            // The origin is decoded but kept whole, unlike the action URL.
            originUrl = URLDecoder.decode(payload.getString("originURL"), "UTF-8");
            actionUrl = urlDecoded;
            payloadJson = payload.toString();
        } catch (Exception e) {
            // Catches missing keys, malformed JSON and an unsupported encoding alike; none of them
            // reaches the caller.
            Logger.logThrowable(e);
            return;
        }
        try {
            // The lookup uses the trimmed action URL and the decoded origin; a null result takes
            // the offer-to-save branch.
            String storedCredentials = SitePassHelper.getStoredValue(actionUrl, originUrl);
            if (storedCredentials==null) {
                // Casts the navigator to BrowserController. Any other DialogMarker makes the cast
                // throw ClassCastException, which the catch below logs.
                BrowserController controller = (BrowserController) this.settingsSource.getNavigator();
                controller.getView().addDialog(new SavePasswordDialog(controller.host).getDialog());
            } else {
                JSONObject stored = new JSONObject(storedCredentials);
                String storedUserName = stored.getString("usernameValue");
                String storedPassword = stored.getString("passwordValue");
                // An identical username and password mean the stored entry is current, so no
                // dialog is shown.
                if (TextUtils.equals(userName, storedUserName) && TextUtils.equals(password, storedPassword)) {

                } else {
                    // A differing pair gets the same save-password dialog as the nothing-stored
                    // case, so the user can replace the stored credentials.
                    BrowserController controller = (BrowserController) this.settingsSource.getNavigator();
                    controller.getView().addDialog(new SavePasswordDialog(controller.host).getDialog());
                }
            }
        } catch (Exception e) {
            // Logs lookup, cast and stored-JSON failures without rethrowing, so such exceptions do
            // not reach the caller.
            Logger.logThrowable(e);
        }
    }

    /**
     * Stores the value as given, with no range check, and writes it synchronously with commit().
     */
    public void setWebviewFontZoom(int zoomCount) {
        webviewFontZoom = zoomCount;
        this.settingsSource.getConfigManager().getEditor().putInt("WEBVIEW_FONT_ZOOM", webviewFontZoom).commit();
    }

    /**
     * Clears the what's-new flag in memory and on disk; apply() returns before the disk write
     * finishes.
     */
    public void dismissWhatsNew() {
        whatsNew = false;
        SharedPreferences.Editor edit = settingsSource.getConfigManager().getEditor();
        edit.putBoolean("ENABLE_WHATS_NEW", whatsNew).apply();
    }
}
