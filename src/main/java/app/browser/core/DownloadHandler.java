package app.browser.core;

import android.webkit.DownloadListener;
import android.webkit.WebView;

import app.download.db.DownloadRequest;
import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;

/**
 * Handler that delegates download to download manager.
 */
public abstract class DownloadHandler implements DownloadListener {

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Only works when this instance is a Tab.TabDownloadListener; any other subclass fails the
        // cast.
        Tab tab = ((Tab.TabDownloadListener) this).owner;
        BrowserActivity host = (BrowserActivity) tab.host;

        WebView webView = tab.webView;

        host.downloadManager.startDownload(host.activity, new DownloadRequest(url, userAgent, contentDisposition, mimetype, null));

        // A tab opened only to start a download has no history, so it is closed. If it is the
        // current tab, closeCurrentTab is used so another tab gets selected.
        if (webView.copyBackForwardList().getSize() == 0) { // no page was loaded in this tab
            if (tab == host.tabManager.currentTab()) host.closeCurrentTab();
            else host.closeTab(tab);
        }

        Analytics.logEvent(AnalyticsEvent.ADD_DOWNLOAD);
    }

}
