/*
 * Answers whether a URL's host is present in a shared cache keyed by the host string's hashCode.
 */
package app.browser.core;

import android.util.SparseArray;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlHostCache {

    public static UrlHostCache instance = new UrlHostCache();

    /**
     * Keys are hash codes, not host strings, and 16 is only the initial capacity.
     */
    public SparseArray<String> hostCache = new SparseArray<>(1 << 4);

    public boolean containsHost(String url) {
        String host;
        try {
            host = new URL(url).getHost();
        } catch (MalformedURLException e) {
            host = null;
        }
        // A malformed URL, or one with no host, counts as absent.
        if (host == null) return false;
        int hash = host.hashCode();
        String found = hostCache.get(hash);
        // Only the hash is compared, so a different host with the same hashCode also counts as
        // present.
        return found != null;
    }
}
