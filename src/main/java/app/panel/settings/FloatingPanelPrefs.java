/*
 * Reads from app-wide private shared preferences whether the floating panel is enabled, defaulting
 * to enabled when unset. It also keeps the activity host that the panel's actions use.
 */
package app.panel.settings;

import android.content.Context;

import app.browser.core.ActivityHost;

import ru.velralin.browser.app.KMApplication;

public class FloatingPanelPrefs implements PanelSettings {

    public ActivityHost host;

    public FloatingPanelPrefs(ActivityHost browser) {
        this.host = browser;
    }

    public boolean isFloatingPanelEnabled() {
        return KMApplication.getAppContext().getSharedPreferences("TheSettings", Context.MODE_PRIVATE).getBoolean("ENABLE_FLOATING_PANEL", true);
    }
}
