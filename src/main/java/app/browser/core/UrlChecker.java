package app.browser.core;

import java.util.Locale;

/**
 * Checks and light fixes of addresses shown in the head bar.
 */
public class UrlChecker {

    /**
     * The app's own pages (the start page) live under this address and are never fetched.
     */
    public static boolean isInternalUrl(String url) {
        return url != null && url.startsWith("http://127.0.0.2:8081/");
    }

    /**
     * Lower-cases a letters-only scheme and gives http and https their two slashes, so
     * "HTTP:/example.com" becomes "http://example.com".
     */
    public static String fixUrl(String url) {
        int colon = url.indexOf(':');
        if (colon <= 0 || !url.substring(0, colon).matches("[A-Za-z]+")) {
            return url;
        }
        String scheme = url.substring(0, colon).toLowerCase(Locale.ROOT);
        String rest = url.substring(colon + 1);
        if (scheme.equals("http") || scheme.equals("https")) {
            rest = "//" + rest.replaceFirst("^/{0,2}", "");
        }
        return scheme + ":" + rest;
    }
}
