/*
 * Recognizes the app's own start-page addresses by a fixed prefix and passes address repair on to
 * UrlUtils.
 */
package app.browser.core;

import ru.velralin.browser.engine.UrlUtils;

/**
 * Checks and light fixes of addresses shown in the head bar.
 */
public class UrlChecker {

    /**
     * The app's own pages (the start page) live under this address and are never fetched.
     */
    public static boolean isInternalUrl(String url) {
        // A null address is not internal; the test is a case-sensitive prefix match, so only this
        // exact scheme, host and port count.
        return url != null && url.startsWith("http://127.0.0.2:8081/");
    }

    /**
     * Lower-cases a letters-only scheme and gives http and https their two slashes, so
     * "HTTP:/example.com" becomes "http://example.com" (UrlUtils.fixUrl).
     */
    public static String fixUrl(String url) {
        return UrlUtils.fixUrl(url);
    }
}
