/*
 * Bundles a BrowserActivity with its tab manager, captured at construction, and an intent that
 * stays null until a caller sets it.
 */
package app.browser.core;

import android.content.Intent;

public class TabLaunchInfo {
    public BrowserActivity activity;
    public TabManager tabState;
    public Intent intent;

    public TabLaunchInfo(BrowserActivity activity) {
        this.activity = activity;
        // Read once, so a later change to activity.tabManager is not seen through this object.
        this.tabState = activity.tabManager;
    }
}
