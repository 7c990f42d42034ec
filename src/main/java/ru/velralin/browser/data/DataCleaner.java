/*
 * Clears stored browser data in parts the caller picks: the WebView cache with its two database
 * files, all WebView cookies, and every row behind DataSiteProvider's content URI. History is
 * cleared on its own path, through DataHistoryManager.
 */
package ru.velralin.browser.data;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebView;

import ru.velralin.browser.sitepass.DataSiteProvider;
import ru.velralin.browser.ui.history.DataHistoryManager;

/**
 * Clears browsing data on request of the settings screens.
 */
public final class DataCleaner {

    private DataCleaner() {
    }

    /**
     * Each flag acts on its own, so any mix is allowed; with all three false nothing is touched.
     */
    public static void clearData(Context context, boolean cache, boolean cookies, boolean passwords) {
        if (cache) {
            // The WebView cache is per application, so any WebView clears it for all tabs.
            new WebView(context).clearCache(true);
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        }
        if (cookies) {
            // With a null callback the caller is never told when the removal has finished.
            CookieManager.getInstance().removeAllCookies(null);
        }
        if (passwords) {
            // A null selection and null arguments select every row, so all stored entries go.
            context.getContentResolver().delete(DataSiteProvider.CONTENT_URI, null, null);
        }
    }

    public static void clearHistory(Context context) {
        DataHistoryManager.getInstance().clearHistory();
    }
}
