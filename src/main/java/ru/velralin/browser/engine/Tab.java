/*
 * Wraps one WebView for the old engine. The constructor installs a WebViewClient and a
 * WebChromeClient that record the page's URL, title and favicon in the tab before notifying the
 * controller, registers the HtmlViewer bridge, and then hands the WebView over. For statistics it
 * keeps a random per-tab id and an open-link type that applies to the next page start only. An
 * optional archive reader client serves resource requests and sees page finishes, and each
 * finished page schedules a new screenshot.
 */
package ru.velralin.browser.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;
import java.util.UUID;

import ru.velralin.browser.readability.ReadabilityListManager;
import ru.velralin.browser.savepages.WebViewArchiveReaderClient;
import ru.velralin.browser.statistics.SputnikStatsConst;
import ru.velralin.browser.statistics.SputnikStatsManager;

/**
 * One tab of the old engine: its WebView, what the page reports about itself and the screenshot
 * the tab switcher shows. Page events are passed on to the WebViewController.
 */
public class Tab {

    private final WebViewController mController;
    private final WebView mWebView;
    /**
     * A random UUID fixed for the tab's life, so every open sent from this tab shares one id.
     */
    private final String mTabStatsId = UUID.randomUUID().toString();
    private String mUrl;
    private String mTitle;
    private Bitmap mFavicon;
    private Bitmap mScreenshot;
    /**
     * Starts as LINK; setOpenLinkType overrides it for exactly one page start.
     */
    private SputnikStatsConst.StatsOpenLinkType mOpenLinkType = SputnikStatsConst.StatsOpenLinkType.LINK;
    private WebViewArchiveReaderClient mArchiveReaderClient;

    public Tab(WebViewController controller, WebView webView) {
        mController = controller;
        mWebView = webView;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mUrl = url;
                // Clearing the old title makes getTitle fall back to the new URL until
                // onReceivedTitle arrives.
                mTitle = null;
                mFavicon = favicon;
                // The open is counted with the way the user reached the page; later
                // navigations inside the tab count as links.
                SputnikStatsManager.sendOpen(url, null, null, null, null, mOpenLinkType,
                        mTabStatsId, null, mController.isChildMode());
                // The reset comes after sending, so the type set by setOpenLinkType is the one
                // reported.
                mOpenLinkType = SputnikStatsConst.StatsOpenLinkType.LINK;
                // The controller is called after the fields are updated, so it sees the new URL.
                mController.onPageStarted(Tab.this, view, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The URL is set again because the finished address can differ from the started
                // one, for example after a redirect.
                mUrl = url;
                if (mArchiveReaderClient != null) {
                    // The archive reader sees the finish before the screenshot and the controller
                    // do.
                    mArchiveReaderClient.onPageFinished(view, url);
                }
                postCapture();
                mController.onPageFinished(Tab.this);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The controller's decision is returned unchanged; true stops the WebView from
                // loading the URL itself.
                return mController.shouldOverrideUrlLoading(Tab.this, view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Null lets the WebView fetch the resource itself; WebView calls this off the UI
                // thread.
                return mArchiveReaderClient == null ? null : mArchiveReaderClient.shouldInterceptRequest(view, url);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                mController.doUpdateVisitedHistory(Tab.this, isReload);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only the tab is passed on; the progress value is dropped.
                mController.onProgressChanged(Tab.this);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Stored before the controller is told, so getTitle already returns it inside that
                // callback.
                mTitle = title;
                mController.onReceivedTitle(Tab.this, title);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                mFavicon = icon;
                mController.onFavicon(Tab.this, view, icon);
            }
        });
        // ReadabilityListManager.convert asks the page for its HTML through this name.
        webView.addJavascriptInterface(new MyJavaScriptHandler(
                ReadabilityListManager.getInstance().getOnGetHtmlListener()), "HtmlViewer");
        // Runs last, so the controller receives a WebView with its clients and bridge already
        // installed.
        mController.onSetWebView(this, webView);
    }

    public WebView getWebView() {
        return mWebView;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * True while no page has been loaded in the tab.
     */
    public boolean isBlank() {
        // Example: null, "" and "about:blank" count as blank, but "about:blank#top" does not.
        return mUrl == null || mUrl.isEmpty() || "about:blank".equals(mUrl);
    }

    /**
     * The page title, or the address while the page has given none.
     */
    public String getTitle() {
        // Example: after onPageStarted and before any title, this returns the page address; it
        // returns null when both are null.
        return mTitle == null ? mUrl : mTitle;
    }

    public Bitmap getFavicon() {
        return mFavicon;
    }

    public void loadUrl(String url, Map<String, String> headers) {
        // Set before loading so that getUrl reports the target at once; onPageStarted overwrites
        // it later.
        mUrl = url;
        // Null headers use the single-argument loadUrl.
        if (headers == null) {
            mWebView.loadUrl(url);
        } else {
            mWebView.loadUrl(url, headers);
        }
    }

    /**
     * How the next page was opened, for the statistics open event.
     */
    public void setOpenLinkType(SputnikStatsConst.StatsOpenLinkType type) {
        mOpenLinkType = type;
    }

    public String getTabStatsId() {
        return mTabStatsId;
    }

    /**
     * Serves a saved web archive's resources to this tab; null stops it.
     */
    public void setWebArchiveReaderClient(WebViewArchiveReaderClient client) {
        // May be swapped at any time; the clients read the field on each event.
        mArchiveReaderClient = client;
    }

    /**
     * The screenshot taken by the last capture.
     */
    public Bitmap getScreenshot() {
        return mScreenshot;
    }

    /**
     * Takes a new screenshot once the WebView has drawn its pending changes.
     */
    public void postCapture() {
        // Posting puts the capture on the UI thread's queue behind pending work; a view that has
        // not been laid out yet is skipped, which keeps the previous screenshot.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // A zero width or height would make createBitmap throw IllegalArgumentException.
                if (mWebView.getWidth() == 0 || mWebView.getHeight() == 0) {
                    return;
                }
                // RGB_565 uses two bytes per pixel, so a 1080x1920 view takes 1080 × 1920 × 2 =
                // 4,147,200 bytes.
                Bitmap bitmap = Bitmap.createBitmap(mWebView.getWidth(), mWebView.getHeight(), Bitmap.Config.RGB_565);
                mWebView.draw(new Canvas(bitmap));
                mScreenshot = bitmap;
            }
        });
    }
}
