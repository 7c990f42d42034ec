/*
 * Static entry point that sends named analytics events to up to two sinks, the Flurry SDK and
 * InternalStats, behind a global switch. Each helper picks an AnalyticsEvent and, when it needs
 * one, builds a string map of parameters, then calls logEvent or logEventWithParams. Those two
 * return at once when enabled is false, and otherwise check each sink's own flag in BrowserUtils
 * separately. All three flags are mutable static state that AnalyticsManager.applyEnabled sets
 * together, and enabled defaults to false until something sets it.
 */
package app.analytics;

import com.flurry.android.FlurryAgent;

import app.log.Logger;
import app.stats.InternalStats;
import app.util.BrowserUtils;

import java.util.HashMap;
import java.util.Map;

import static app.analytics.AnalyticsEvent.*;

public final class Analytics {

    /**
     * Master switch read at the start of every log call, before either sink flag is consulted.
     */
    public static boolean enabled;

    public static final String VALUE_YES = "yes";
    public static final String VALUE_NO = "no";

    public static void logEvent(AnalyticsEvent event) {
        if (!enabled) {
            return;
        }

        // The event's wire string, not its constant name: WIZARD_V2_FINISHED yields
        // "wizzard_v2__finish".
        String value = event.toString();
        // Each sink is checked on its own flag, so one sink can be off while the other still
        // receives the event.
        if (BrowserUtils.sFlurryEnabled) {
            FlurryAgent.logEvent(value);
        }
        if (BrowserUtils.sInternalStatsEnabled) {
            InternalStats.logEvent(value);
        }
        String.format("Event:%s", event);
        Logger.callerLocation();
    }

    public static void logEventWithParams(AnalyticsEvent event, Map<String, String> params) {
        if (!enabled) {
            return;
        }

        String value = event.toString();
        if (BrowserUtils.sFlurryEnabled) {
            // The caller's map goes to both sinks as it is, with no copying or filtering of keys
            // or values.
            FlurryAgent.logEvent(value, params);
        }
        if (BrowserUtils.sInternalStatsEnabled) {
            InternalStats.logEventWithParams(value, params);
        }
        String.format("Event:%s params:%s", event, params);
        Logger.callerLocation();
    }

    public static void logAdblockStatsShow() {
        logEvent(ADBLOCK_STATS_SHOW);
    }

    public static void logClearData(String types) {
        // Helpers build a fresh map on every call, so no parameter state carries over between
        // events; the map is built even when analytics is off, because the enabled check only runs
        // inside logEventWithParams.
        Map<String, String> params = new HashMap<>();
        params.put("type", types);
        logEventWithParams(CLEAR_DATA, params);
    }

    public static void logOrmMigrationError(String where, String error) {
        Map<String, String> params = new HashMap<>();
        params.put("where", where);
        params.put("error", error);
        logEventWithParams(ERROR_ON_ORM_MIGRATION, params);
    }

    public static void logNightModeChanged(String mode) {
        Map<String, String> params = new HashMap<>();
        params.put("mode", mode);
        logEventWithParams(NIGH_MODE_CHANGED, params);
    }

    public static void logReloadDownloadFile() {
        logEvent(RELOAD_DOWNLOAD_FILE);
    }

    public static void logTtsError(TtsError error) {
        Map<String, String> params = new HashMap<>();
        // The parameter is the constant name, such as "LANG_NOT_SUPPORTED". A null error throws
        // here even when analytics is disabled, since name() runs before the enabled check.
        params.put("tts_error", error.name());
        logEventWithParams(TTS_ERROR, params);
    }

    public static void logWhatsNewOkClick(int timeShownSec) {
        Map<String, String> params = new HashMap<>();
        // The duration is sent as decimal text, so 42 seconds becomes "42".
        params.put("duration", String.valueOf(timeShownSec));
        logEventWithParams(WHATS_NEW_OK_CLICK, params);
    }


    public static void logWizardV2Finished() {
        logEvent(WIZARD_V2_FINISHED);
    }

    public static void trackMainPageClick(String widgetName) {
        Map<String, String> params = new HashMap<>();
        params.put("widgetName", widgetName);
        logEventWithParams(TAP_ON_WIDGET, params);
    }

    /**
     * The tablet start-page helpers take no arguments and each sends one fixed event; the helper
     * names do not match the event names word for word, for example trackRostel sends
     * TABLET_STARTPAGE_SITE_GOSUSLUGI.
     */
    public static void trackWeather() {
        logEvent(TABLET_STARTPAGE_WIDGET_WEATHER);
    }

    public static void trackNews() {
        logEvent(TABLET_STARTPAGE_WIDGET_NEWS);
    }

    public static void trackNewsSwipe() {
        logEvent(TABLET_STARTPAGE_WIDGET_NEWS_SCROLL);
    }

    public static void trackFinance() {
        logEvent(TABLET_STARTPAGE_WIDGET_CURRENCY);
    }

    public static void trackMyHome() {
        logEvent(TABLET_STARTPAGE_SITE_MYHOUSE);
    }

    public static void trackHealth() {
        logEvent(TABLET_STARTPAGE_SITE_MEDICINE);
    }

    public static void trackSputnik() {
        logEvent(TABLET_STARTPAGE_SITE_SPUTNIK);
    }

    public static void trackRostel() {
        logEvent(TABLET_STARTPAGE_SITE_GOSUSLUGI);
    }

    public static void reportAbout(String name) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        logEventWithParams(OPEN_ABOUT_PROGRAM, params);
    }

    public static void trackAppClick(String appName, String from) {
        Map<String, String> params = new HashMap<>();
        params.put("appName", appName);
        params.put("from", from);
        logEventWithParams(OPEN_APP, params);
    }

    public static void trackSiteRated() {
        logEvent(SITE_RATED);
    }
}
