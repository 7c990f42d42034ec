/*
 * Declares, as one interface, the host operations that take a Tab and its WebView. These cover
 * context and activity access, opening, switching and closing tabs, and page start, progress,
 * title, favicon and finish events. They also cover downloads, key handling, SSL and HTTP auth
 * prompts, file choosers, custom views, sub windows and thumbnail drawing. Every member is
 * abstract, so all behaviour comes from the implementing class.
 */
package ru.velralin.browser.engine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import ru.velralin.browser.statistics.SputnikStatsConst;

/**
 * Controller for WebView
 */
public interface WebViewController {

    public Context getContext();

    public Activity getActivity();

    public TabControl getTabControl();

    public boolean shouldCaptureThumbnails();

    public void onSetWebView(Tab tab, WebView view);

    public void createSubWindow(Tab tab);

    public Bitmap getDefaultVideoPoster();

    public View getVideoLoadingProgressView();

    public void showCustomView(Tab tab, View view, int requestedOrientation,
                               WebChromeClient.CustomViewCallback callback);

    public void hideCustomView();

    /**
     * This overload takes an incognito flag, and the next one takes a parent Tab instead. Both
     * return the opened Tab and tag the request with a StatsOpenLinkType.
     */
    public Tab openTab(final String pUrl, boolean incognito, boolean setActive,
                       boolean useCurrent, SputnikStatsConst.StatsOpenLinkType pType);

    public Tab openTab(String pUrl, Tab parent, boolean setActive,
                       boolean useCurrent, SputnikStatsConst.StatsOpenLinkType pType);

    public boolean switchToTab(Tab tab);

    public void closeTab(Tab tab);

    public void onReceivedTitle(Tab tab, final String title);

    public void onFavicon(Tab tab, WebView view, Bitmap icon);

    public void onDownloadStart(Tab tab, String url, String userAgent,
                                String contentDisposition, String mimetype, String referer, long contentLength);

    public boolean onUnhandledKeyEvent(KeyEvent event);

    boolean shouldOverrideKeyEvent(KeyEvent event);

    public boolean shouldOverrideUrlLoading(Tab pTab, WebView view, String url);

    public void doUpdateVisitedHistory(Tab pTab, boolean isReload);

    public boolean isIncognitoMode();

    public boolean isChildMode();

    /**
     * Delivers the visited URLs through the callback as a String array instead of returning them,
     * so an implementation may answer later.
     */
    public void getVisitedHistory(final ValueCallback<String[]> callback);

    public boolean shouldShowErrorConsole();

    /**
     * Receives the platform SslErrorHandler, on which the implementation must eventually call
     * proceed or cancel before the WebView continues.
     */
    public void showSslCertificateOnError(WebView view, SslErrorHandler handler, SslError error);

    /**
     * The HttpAuthHandler is answered through the handler itself, with proceed(user, password) or
     * cancel, not through a return value.
     */
    public void onReceivedHttpAuthRequest(final Tab pTab, final WebView view, final HttpAuthHandler handler, final String host, final String realm);

    public void onProgressChanged(Tab tab);

    public void onUpdatedSecurityState(Tab tab);

    public void onPageStarted(Tab pTab, WebView view, Bitmap favicon);

    public void onPageFinished(Tab pTab);

    public void onUserCanceledSsl(Tab tab);

    public void endActionMode();

    public void showWebViewError(Tab tab, int errorCode);

    /**
     * There are two file-chooser paths. This one answers with a Uri array using
     * WebChromeClient.FileChooserParams, and the next answers with a single Uri plus the accept
     * type and capture strings.
     */
    public void onChooseMultipleFileIntent(final ValueCallback<Uri[]> filePathCallback, final WebChromeClient.FileChooserParams fileChooserParams);

    public void openFileChooser(final ValueCallback<Uri> uploadMsg, final String acceptType, final String capture);

    void saveCurrentWebPage(String fileName);

    void bookmarkedStatusHasChanged(Tab tab);

    void updateSafeMode(Tab tab);

    void showAutoLogin(Tab tab);

    void hideAutoLogin(Tab tab);

    void attachSubWindow(Tab tab);

    void dismissSubWindow(final Tab pTab);

    /**
     * Gives access to the factory that builds both main and sub-window WebViews.
     */
    WebViewFactory getWebViewFactory();

    void drawTabContent(Canvas canvas);

}
