/*
 * Sends analytics events through FlurryAgent. Each public send method builds a fresh string map of
 * parameters and passes it, with a FlurryKeys event name, to one of the two private logEvent
 * overloads. Booleans go out as "yes"/"no" strings. Many methods also report a childMode flag read
 * from a shared static UserModule, so setUserModule must run before any of those is called, or
 * they throw a NullPointerException. Methods with nothing to report log the bare event name.
 */
package ru.velralin.browser.statistics;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import ru.velralin.browser.common.UserModule;

public final class FlurryEventManager {

    public static final String TAG = "FlurryManager";

    public static final String FLURRY_ID = "YOUR_FLURRY_API_KEY";

    public static final String PARAM_URL = "url";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_RATE = "rate";
    public static final String PARAM_NAME = "name";
    public static final String PARAM_CHILD_MODE = "childMode";
    public static final String PARAM_FAVORITE = "isFavorite";
    public static final String PARAM_WARNING_BUTTON = "warningButton";

    /**
     * String.valueOf on a String returns its argument, so these are just the literals "yes" and
     * "no".
     */
    public static final String TRUE = String.valueOf("yes");
    public static final String FALSE = String.valueOf("no");

    /**
     * Static and shared by the whole process. It is null until setUserModule is called, and every
     * method that reads it dereferences it without a check.
     */
    private static UserModule mUserModule;

    public static void setUserModule(UserModule userModule) {
        mUserModule = userModule;
    }

    /**
     * The event name sent is the FlurryKeys string from toString, so ADD_DOWNLOAD goes out as
     * "add_download", not as the constant name.
     */
    private static void logEvent(FlurryKeys type) {
        FlurryAgent.logEvent(type.toString());
    }

    private static void logEvent(FlurryKeys type, Map<String, String> params) {
        FlurryAgent.logEvent(type.toString(), params);
    }

    /**
     * Maps true to "yes" and false to "no", the form used for both the childMode and isFavorite
     * parameters.
     */
    public static String getStringBoolean(boolean value) {
        return value ? TRUE : FALSE;
    }

    public static void sendAddBookmarksEvent(String url, boolean isFavorite) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(PARAM_URL, url);
        // childMode is "yes" when the user module reports a password set and "no" otherwise; the
        // same line recurs in every method that reports the mode.
        params.put(PARAM_CHILD_MODE, getStringBoolean(mUserModule.isSetPassword()));
        params.put(PARAM_FAVORITE, getStringBoolean(isFavorite));

        logEvent(FlurryKeys.ADD_BOOKMARK, params);
    }

    public static void sendDeleteBookmarksEvent(boolean isFavorite) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(PARAM_CHILD_MODE, getStringBoolean(mUserModule.isSetPassword()));
        params.put(PARAM_FAVORITE, getStringBoolean(isFavorite));

        logEvent(FlurryKeys.DELETE_BOOKMARK, params);
    }

    public static void sendAddReadabilityEvent(String url) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(PARAM_URL, url);
        params.put(PARAM_CHILD_MODE, getStringBoolean(mUserModule.isSetPassword()));

        logEvent(FlurryKeys.ADD_READABILITY, params);
    }

    public static void sendAddSavePageEvent(String url) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(PARAM_URL, url);
        params.put(PARAM_CHILD_MODE, getStringBoolean(mUserModule.isSetPassword()));

        logEvent(FlurryKeys.ADD_SAVE_PAGE, params);
    }

    public static void sendSwitchChildModeEvent() {
        Map<String, String> params = new HashMap<String, String>();
        params.put(PARAM_CHILD_MODE, getStringBoolean(mUserModule.isSetPassword()));

        logEvent(FlurryKeys.SWITCH_CHILD_MODE, params);
    }

    /**
     * The parameter keys here are literals rather than shared constants, and the two engine names
     * are sent exactly as given.
     */
    public static void sendSwitchSearchEngineEvent(String fromEngine, String toEngine) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fromEngine", fromEngine);
        params.put("toEngine", toEngine);

        logEvent(FlurryKeys.SWITCH_SEARCH_ENGINE, params);
    }

    public static void sendTilePositionChangedEvent() {
        logEvent(FlurryKeys.TILE_POSITION_CHANGED);
    }

    /**
     * The int rating is sent as its decimal string, so a rate of 18 is logged as "18".
     */
    public static void sendLockedContentWithRateEvent(int rate, String url) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(PARAM_RATE, String.valueOf(rate));
        params.put(PARAM_CHILD_MODE, getStringBoolean(mUserModule.isSetPassword()));
        params.put(PARAM_URL, url);

        logEvent(FlurryKeys.SHOW_LOCKED_CONTENT, params);
    }

    public static void sendErrorCantLoadRequestEvent(String url) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(PARAM_URL, url);

        logEvent(FlurryKeys.SHOW_ERROR_CANT_LOAD_REQUEST, params);
    }

    public static void sendErrorNoInternetEvent() {
        logEvent(FlurryKeys.SHOW_ERROR_NO_INTERNET);
    }

    public static void sendOpenAboutProgramAtEvent(String name) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(PARAM_NAME, name);

        logEvent(FlurryKeys.OPEN_ABOUT_PROGRAM, params);
    }

    public static void sendOpenAppEvent(String appName, String from) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appName", appName);
        params.put("from", from);

        logEvent(FlurryKeys.OPEN_APP, params);
    }

    /**
     * widgetName is a plain string. FlurryHelper.getNameFromTileData yields one, including "none"
     * for tiles that have no widget name.
     */
    public static void sendTapOnWidgetEvent(String widgetName, String url) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("widgetName", widgetName);
        params.put(PARAM_URL, url);

        logEvent(FlurryKeys.TAP_ON_WIDGET, params);
    }

    public static void sendTapOnWarningButtonEvent(String warningButton) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(PARAM_WARNING_BUTTON, warningButton);

        logEvent(FlurryKeys.TAP_ON_WARNING_BUTTON, params);
    }

    public static void sendOpenWindowWithNameEvent(String windowName) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("windowName", windowName);
        params.put(PARAM_CHILD_MODE, getStringBoolean(mUserModule.isSetPassword()));

        logEvent(FlurryKeys.OPEN_WINDOW, params);
    }

    public static void sendAddDownloadFileEvent() {
        logEvent(FlurryKeys.ADD_DOWNLOAD);
    }

    public static void sendOpenDownloadFileEvent() {
        logEvent(FlurryKeys.OPEN_DOWNLOAD_FILE);
    }

    public static void sendReloadDownloadFileEvent() {
        logEvent(FlurryKeys.RELOAD_DOWNLOAD_FILE);
    }

    /**
     * The type is stored under the "type" key without a check, and one call logs one value, so
     * clearing several kinds of data takes one call each.
     */
    public static void sendClearDataEvent(String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(PARAM_TYPE, type);

        logEvent(FlurryKeys.CLEAR_DATA, params);
    }

    public static void sendCreateNewTabEvent() {
        Map<String, String> params = new HashMap<String, String>();
        params.put(PARAM_CHILD_MODE, getStringBoolean(mUserModule.isSetPassword()));

        logEvent(FlurryKeys.CREATE_NEW_TAB, params);
    }

    /**
     * Creating a tab reports childMode but deleting one logs no parameters, so of the two only
     * sendCreateNewTabEvent needs the user module set.
     */
    public static void sendDeleteTabEvent() {
        logEvent(FlurryKeys.DELETE_TAB);
    }
}
