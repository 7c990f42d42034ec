/*
 * Sends an event to Flurry only while the Flurry gate in BrowserUtils is on; otherwise the event
 * is dropped without trace.
 */
package app.stats.common;

import com.flurry.android.FlurryAgent;

import app.util.BrowserUtils;

import java.util.Map;

/**
 * Reports a fault of the statistics pipeline itself (e.g. a rejected upload) to Flurry, not to the
 * pipeline that failed.
 */
public class StatsReporter {

    public static void reportEvent(String name, Map<String, String> params) {
        if (BrowserUtils.sFlurryEnabled) {
            FlurryAgent.logEvent(name, params);
        }
    }
}
