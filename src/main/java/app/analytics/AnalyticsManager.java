/*
 * Lazily created singleton that reads the stats preference at startup and wires up the analytics
 * sinks. init treats a missing SPUTNIK_STATS key as on, and it always creates the InternalStats
 * reporter and store. Only when stats are on does it call applyEnabled and start Flurry with
 * verbose logging. applyEnabled just sets the three flags, so turning stats on later through it
 * does not run FlurryAgent.init.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import app.log.Logger;
import app.stats.EventReporter;
import app.stats.EventStore;
import app.stats.InternalStats;
import app.util.BrowserUtils;

public class AnalyticsManager {
    public boolean enabled;
    /**
     * Creates the instance on the first call and returns that same object afterward.
     */
    public static AnalyticsManager getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new AnalyticsManager();
        return instance;
    }

    public void init(Context context, SharedPreferences preferences) {
        boolean statsEnabled = preferences.getBoolean("SPUTNIK_STATS", true);
        this.enabled = statsEnabled;
        // Set up even when off, so that switching stats on later finds them.
        InternalStats.reporter = new EventReporter(context);
        InternalStats.store = new EventStore(context);
        if (!statsEnabled) {
            String.format("disabled");
            Logger.callerLocation();
            return;
        }
        applyEnabled(statsEnabled);

        FlurryAgent.init(context, "YOUR_FLURRY_API_KEY");
        FlurryAgent.setLogEnabled(true);
        FlurryAgent.setLogLevel(Log.VERBOSE);
    }

    /**
     * The one place that sets Analytics.enabled and both sink flags, so they stay in step.
     */
    public final void applyEnabled(boolean statsEnabled) {
        BrowserUtils.sFlurryEnabled = statsEnabled;
        BrowserUtils.sInternalStatsEnabled = statsEnabled;

        Analytics.enabled = statsEnabled;
    }

    public static AnalyticsManager instance;

}
