/*
 * Static entry point for the app's own events; both log methods go through logEventWithParams,
 * which reads the session id at call time.
 */
package app.stats;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's own statistics. AnalyticsManager.init sets reporter and store; each event is stamped
 * with the session of the store and handed to the reporter.
 */
public class InternalStats {

    public static EventReporter reporter;
    public static EventStore store;

    public static void logEvent(String name) {
        logEventWithParams(name, new HashMap<>());
    }

    public static void logEventWithParams(String name, Map<String, String> params) {
        // reporter must be set before the first event, or this throws NullPointerException.
        reporter.report(name, params, EventStore.sessionId);
    }
}
