/*
 * Reads the launch counters once, in the constructor, from the config manager's SharedPreferences.
 * The fields are a snapshot, and this class writes nothing back.
 */
package app.di;

import android.content.SharedPreferences;

import app.browser.core.BrowserActivity;

public class LaunchStats {

    public int lastVersionCode;
    public int appSessions;
    public int sessionsSinceUpdate;
    public boolean firstLaunch;
    public SharedPreferences preferences;
    public BrowserActivity settings;

    public LaunchStats(BrowserActivity settings) {
        this.settings = settings;
        preferences = settings.dependencies.getConfigManager().getPreferences();
        lastVersionCode = preferences.getInt("LAST_VERSION_CODE", -1);
        // A missing LAST_VERSION_CODE reads as -1, which marks a first launch; any stored value,
        // even 0, does not.
        firstLaunch = lastVersionCode == -1;
        appSessions = preferences.getInt("APP_SESSIONS", 0);
        sessionsSinceUpdate = preferences.getInt("APP_SESSIONS_FROM_LAST_UPDATE", 0);
    }
}
