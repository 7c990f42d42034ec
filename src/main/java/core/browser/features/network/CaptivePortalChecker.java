/*
 * Sends one HTTP request to the probe address, over a given Network when one is passed, and treats
 * any status other than 204 as a captive portal. A failed connection counts as no portal. The
 * connection is always closed in finally, and the event is logged only afterwards.
 */
package core.browser.features.network;

import android.net.Network;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Asks a probe address that answers 204 with no body on an open network: any other answer means a
 * captive portal stands in the way. Runs on the caller's thread, so never on the main one. A portal
 * found is reported as WIFI_NOTIFICATION_SHOW with data (network name and BSSID) when data is given.
 */
public final class CaptivePortalChecker {

    public static final String PROBE_URL = "http://connectivitycheck.example/generate_204";

    /**
     * @param network the network to probe over, or null for the default route
     */
    public static boolean isCaptivePortal(Network network, Map<String, String> data) {
        boolean portal;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(PROBE_URL);
            // A non-null Network makes the request travel over that network even when it is not
            // the default route.
            connection = (HttpURLConnection) (network != null ? network.openConnection(url) : url.openConnection());
            // Redirects are not followed, so a redirect shows up as its own status, such as 302,
            // which is not 204 and therefore counts as a portal.
            connection.setInstanceFollowRedirects(false);
            // Caching is off so that a stored answer cannot stand in for a live probe.
            connection.setUseCaches(false);
            // Both limits are 10 seconds; passing either throws an IOException, which is handled
            // below as no portal.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // A 200 login page or a 302 gives true; only 204 gives false.
            portal = connection.getResponseCode() != HttpURLConnection.HTTP_NO_CONTENT;
        } catch (IOException e) {
            // No answer at all is no portal: the network has no way out.
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Nothing is logged for an open network or when data is null.
        if (portal && data != null) {
            Analytics.logEventWithParams(AnalyticsEvent.WIFI_NOTIFICATION_SHOW, data);
        }
        return portal;
    }
}
