package app.browser.core;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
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

        host.downloadHandler.startDownload(host.activity, new DownloadRequest(url, userAgent, contentDisposition, mimetype, null));

        // A tab opened only to start a download has no history, so it is closed. If it is the
        // current tab, closeCurrentTab is used so another tab gets selected.
        if (webView.copyBackForwardList().getSize() == 0) { // no page was loaded in this tab
            if (tab == host.tabManager.currentTab()) host.closeCurrentTab();
            else host.closeTab(tab);
        }

        Analytics.logEvent(AnalyticsEvent.ADD_DOWNLOAD);
    }

    /**
     * Hands the request to the system DownloadManager, into the public Downloads folder; the
     * request's platform is the user agent, its title the content disposition and its path the
     * mime type.
     */
    public void startDownload(Context context, DownloadRequest download) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(download.url));
        request.setMimeType(download.path);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                URLUtil.guessFileName(download.url, download.title, download.path));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        String cookie = CookieManager.getInstance().getCookie(download.url);
        // The manager fetches the file as the tab would: with its cookies and user agent.
        if (cookie != null) request.addRequestHeader("Cookie", cookie);
        if (download.platform != null) request.addRequestHeader("User-Agent", download.platform);
        new DownloadTask(context, request, download.url, cookie, download.platform).start();
    }

}
