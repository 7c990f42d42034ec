/*
 * Holds one browser tab. It builds the tab's view stack of scroll container, WebView wrapper,
 * warning screen and dialogs, and owns a WebView that can be swapped, released and later restored
 * from saved state. setWebView wires each new WebView to the nested ViewClient, ChromeClient and
 * download listener. These write page events back into the tab's fields: URL, title, icon,
 * progress, security, safety verdict and error code. Those fields drive the warning screen through
 * updateWarning and the host's screen through casts to BrowserScreen and BrowserActivity. Titles,
 * icons and visits of recorded pages go to the history and bookmark stores by background tasks,
 * and each navigation starts a fresh safety check whose stale answers are ignored.
 */
package app.browser.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.io.ByteArrayInputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.adblock.AdBlocker;
import app.browser.ui.BrowserScreen;
import app.dialog.HttpAuthDialog;
import app.dialog.JsPromptDialog;
import app.dialog.MetaThemeBridge;
import app.dialog.SkipDomain;
import app.dialog.WarningScreen;
import app.dialog.WebChromeDialogs;
import app.download.manager.DownloadManager2;
import app.media.download.MediaDownloader;
import app.safety.SafetyCallback;
import app.safety.SafetyChecker;
import app.safety.SafetyStatus;
import app.ui.dialog.BookmarkStatusHolder;
import app.util.BrowserUtils;
import app.util2.WebUtils;
import app.util2.WebViewResizer;

import ru.velralin.browser.R;
import ru.velralin.browser.engine.BrowserScrollContainer;
import ru.velralin.browser.readability.EncodingJavaScriptInterface;
import ru.velralin.browser.tabs.JavaScriptFormInterface;
import ru.welvivel.api.util.NetworkUtil;

/**
 * One browser tab: its view (a scroll container holding the webview_wrapper the WebView is put
 * in), its WebView, and what its page has reported.
 */
public class Tab {

    /**
     * Set from the URL scheme when a page starts, and set to BAD once the user proceeds past a
     * certificate error.
     */
    public enum SecurityLevel {
        NOT_SECURED,
        MIXED,
        SECURED,
        BAD
    }

    public enum SecurityStatus {
        UNKNOWN,
        CORRECT,
        MIXED,
        ERROR
    }

    public static class SecurityInfo {
        public SecurityLevel level = SecurityLevel.NOT_SECURED;
        public SecurityStatus status = SecurityStatus.UNKNOWN;
    }

    /**
     * url is the tab's address and is kept even while the tab has no WebView; iconUrl holds the
     * touch icon address the page reported.
     */
    public static class PageInfo {
        public String url;
        public String iconUrl;
    }

    /**
     * Taken from the shared TabManager counter, which is bumped after reading, so each tab made
     * from it gets its own value.
     */
    public final long id;
    public final ActivityHost host;
    public final boolean privateBrowsing;
    /**
     * State of a WebView that was let go, restored when the tab gets a WebView again.
     */
    public Bundle savedState;

    public final View view;
    public final BrowserScrollContainer scrollContainer;
    public WebView webView;
    public WebView subWebView;
    public final WebChromeDialogs chromeDialogs;
    public final WarningScreen warningScreen;
    public final EncodingJavaScriptInterface encodingInterface = new EncodingJavaScriptInterface();
    public final MetaThemeBridge metaBridge = new MetaThemeBridge(this);
    /**
     * The page's login forms, for the WebView in use.
     */
    public JavaScriptFormInterface formInterface;
    public final List<Tab> childTabs = new ArrayList<>();

    public boolean resumed;
    public boolean autoFocus;
    public boolean isActive;
    /**
     * Set by page start and finish and by any progress below 100; isLoaded and the history writes
     * in the chrome client read it.
     */
    public boolean isLoading;
    public int progress;
    public String themeColor;
    public final SecurityInfo securityInfo = new SecurityInfo();
    public final BookmarkStatusHolder bookmarkStatus = new BookmarkStatusHolder();
    public final PageInfo pageInfo = new PageInfo();
    public int adBlockedCount;
    /**
     * The tab's own text zoom in percent; 0 means the stored setting applies.
     */
    public int textZoom;
    /**
     * Zero means no warning: loadUrl clears it, page start and load errors set it non-zero, and
     * updateWarning acts only when it is non-zero.
     */
    public int errorCode;
    public SafetyStatus safetyStatus = SafetyStatus.PENDING;
    /**
     * The callback of the latest safety check; onPageStarted replaces or clears it, so answers to
     * an earlier check no longer match and are dropped.
     */
    private TabListener safetyListener;
    public String title;
    public Bitmap favicon;

    /**
     * The host must also implement HistoryTaskListener, since the warning screen takes it by cast.
     * With a null webView the tab starts without one, and setWebView can supply it later,
     * restoring the saved bundle if it was given.
     */
    public Tab(ActivityHost host, WebView webView, Bundle saved, boolean privateBrowsing) {
        this.id = TabManager.nextTabId++;
        this.host = host;
        this.savedState = saved;
        this.privateBrowsing = privateBrowsing;

        Context context = host.getActivity();
        // Root stacks its children in add order: the scroll container holding the wrapper goes
        // first, then the warning screen, so later children draw on top.
        FrameLayout root = new FrameLayout(context);
        scrollContainer = new BrowserScrollContainer(context);
        FrameLayout wrapper = new FrameLayout(context);
        wrapper.setId(R.id.webview_wrapper);
        scrollContainer.addView(wrapper, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(scrollContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view = root;
        // The warning screen covers the page; the page's dialogs come over both.
        warningScreen = new WarningScreen((HistoryTaskListener) host, context);
        // Inflated with root only for its layout params and attached by hand, so it is added after
        // the scroll container and covers it.
        View warning = LayoutInflater.from(context).inflate(R.layout.tab_warning_screen, root, false);
        root.addView(warning);
        warningScreen.warningView = warning;
        warningScreen.contentLayout = warning.findViewById(R.id.tab_warning_screen_content);
        warningScreen.iconView = warning.findViewById(R.id.tab_warning_screen_icon);
        warningScreen.titleView = warning.findViewById(R.id.tab_warning_screen_title);
        warningScreen.messageView = warning.findViewById(R.id.tab_warning_screen_message);
        warningScreen.actionsLayout = warning.findViewById(R.id.tab_warning_screen_actions);
        warningScreen.buttonBar = warning.findViewById(R.id.tab_warning_screen_buttons);
        warningScreen.secondaryLabel = warning.findViewById(R.id.tab_warning_screen_btn_back);
        warningScreen.primaryButton = warning.findViewById(R.id.tab_warning_screen_btn_continue);
        // Both buttons report to the warning screen's single listener object.
        warningScreen.secondaryLabel.setOnClickListener(warningScreen.buttonListener);
        warningScreen.primaryButton.setOnClickListener(warningScreen.buttonListener);
        warningScreen.domainHolder = new SkipDomain();
        // As a global layout listener, the warning screen is called after each layout pass of the
        // warning view's tree.
        warning.getViewTreeObserver().addOnGlobalLayoutListener(warningScreen);
        chromeDialogs = new WebChromeDialogs(root, context);

        if (webView != null) {
            setWebView(webView, false);
        }
    }

    /**
     * Records that the user chose to go on despite the certificate error.
     */
    public static void onSslErrorProceeded(Tab tab, SslError error) {
        // Both fields stay BAD and ERROR until the next onPageStarted, which sets them again from
        // the URL scheme.
        tab.securityInfo.level = SecurityLevel.BAD;
        tab.securityInfo.status = SecurityStatus.ERROR;
    }

    /**
     * Replaces the tab's WebView. With keepState the old one's history is kept for the next one.
     */
    public void setWebView(WebView newView, boolean keepState) {
        // Setting the same view again does nothing, which keeps it from being destroyed below
        // while still in use.
        if (webView == newView) {
            return;
        }
        if (webView != null) {
            // State must be saved before destroy; with keepState false any earlier savedState is
            // left as it is.
            if (keepState) {
                savedState = new Bundle();
                webView.saveState(savedState);
            }
            // The view is detached first so the layout is not left holding a destroyed WebView.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
        }
        webView = newView;
        // A null view marks the tab as not resumed, since no WebView is left to run.
        if (newView == null) {
            resumed = false;
            return;
        }
        // Each WebView gets new clients bound to this tab, so its page events land in this tab's
        // fields.
        newView.setWebViewClient(new ViewClient(this));
        newView.setWebChromeClient(new ChromeClient(this));
        newView.setDownloadListener(new TabDownloadListener(this));
        // Page scripts reach these objects under the given names; the meta script run in
        // onPageFinished reports through the bridge, and the form interface is rebuilt for each
        // WebView.
        newView.addJavascriptInterface(encodingInterface, "_EncodingJavaScriptInterface");
        newView.addJavascriptInterface(metaBridge, "__sputnik_meta");
        formInterface = new JavaScriptFormInterface(host.getDependencies(), newView);
        newView.addJavascriptInterface(formInterface, "_JavaScriptFormInterface");
        // Example: textZoom 0 with a stored setting of 120 gives 120; textZoom 150 gives 150
        // whatever the setting.
        newView.getSettings().setTextZoom(textZoom == 0 ? host.getSettings().webviewFontZoom : textZoom);
        // Saved state is dropped only after a successful restore; if restore fails or there is
        // none, the last known URL is loaded afresh, and a tab with no URL stays blank.
        if (savedState != null && newView.restoreState(savedState) != null) {
            savedState = null;
        } else if (pageInfo.url != null) {
            newView.loadUrl(pageInfo.url);
        }
    }

    public void loadUrl(String url, Map<String, String> headers) {
        // The URL and a cleared error are recorded even without a WebView, so a later setWebView
        // with no restorable state loads this address.
        pageInfo.url = url;
        errorCode = 0;
        if (webView != null) {
            // A null map uses the plain overload rather than passing an empty set of headers.
            if (headers == null) {
                webView.loadUrl(url);
            } else {
                webView.loadUrl(url, headers);
            }
        }
    }

    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void goBack() {
        if (canGoBack()) {
            webView.goBack();
        }
    }

    /**
     * True once the tab has an address and is not loading it any more.
     */
    public boolean isLoaded() {
        // A tab that never had a URL is not loaded, even while isLoading is false.
        return pageInfo.url != null && !isLoading;
    }

    public String getUrl() {
        // Never returns null, so getHost, getTitle and the chrome client can use the result
        // without a null check.
        return pageInfo.url == null ? "" : pageInfo.url;
    }

    public String getHost() {
        // A URL that WebUtils rejects as malformed gives an empty host instead of an exception.
        try {
            return WebUtils.getUrlHost(getUrl());
        } catch (MalformedURLException e) {
            return "";
        }
    }

    public String getTitle() {
        // Falls back to the URL, so before a page reports a title the tab shows its address.
        return title == null ? getUrl() : title;
    }

    public Bitmap getFavicon() {
        // A page that sent no icon has the default site icon.
        return favicon != null ? favicon : WebUtils.decodeResource(R.drawable.img_earth_history);
    }

    /**
     * Whether the page's visit, title and icon are stored: not in a private tab, in incognito mode
     * or on the app's own pages.
     */
    public boolean isRecorded(String url) {
        // Example: an https page in a normal tab with incognito off is recorded; the same page in
        // a private tab, or any internal or non-network URL, is not.
        return !privateBrowsing && !host.getSettings().incognito && URLUtil.isNetworkUrl(url)
                && !UrlChecker.isInternalUrl(url);
    }

    /**
     * Draws the WebView as it is now; null while it has no size.
     */
    public Bitmap getScreenshot() {
        // A WebView not yet laid out has zero size, and createBitmap rejects a zero width or
        // height.
        if (webView == null || webView.getWidth() == 0 || webView.getHeight() == 0) {
            return null;
        }
        // RGB_565 uses two bytes per pixel and has no alpha, so a 1080 by 1920 view takes
        // 4,147,200 bytes.
        Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.RGB_565);
        webView.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Brings the warning screen up to date with the page's error and safety verdict; before the
     * page has started there is nothing to show.
     */
    public void updateWarning() {
        // Zero is the state loadUrl sets; any other code, including the one set at page start,
        // lets the warning screen read the tab.
        if (errorCode != 0) {
            warningScreen.updateForTab(this);
        }
    }

    public void applyThemeColor(String color) {
        // The color is stored for every tab, but only the active tab's change reaches the status
        // bar at once.
        themeColor = color;
        if (isActive) {
            ((BrowserScreen) host.getScreen()).updateStatusBar();
        }
    }

    public void addChildTab(Tab child) {
        childTabs.add(child);
    }

    public void pause() {
        // The flag makes repeated calls pause the WebViews only once.
        if (resumed) {
            resumed = false;
            if (webView != null) {
                webView.onPause();
            }
            if (subWebView != null) {
                subWebView.onPause();
            }
        }
    }

    /**
     * Stops the page and lets go of the WebView, dropping its history.
     */
    public void release() {
        if (webView != null) {
            // Loading is stopped before the view is destroyed; keepState false means no new
            // history is saved, though an older savedState stays.
            webView.stopLoading();
        }
        setWebView(null, false);
    }

    public void destroy() {
        // Only the sub WebView is destroyed here; then the tab's view is detached from its parent,
        // if it has one.
        if (subWebView != null) {
            subWebView.destroy();
            subWebView = null;
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    public static class TabDownloadListener extends DownloadHandler {
        public final Tab owner;

        public TabDownloadListener(Tab owner) {
            this.owner = owner;
        }
    }

    /**
     * One instance per safety check; the tab keeps the current one in safetyListener.
     */
    public static class TabListener implements SafetyCallback {
        public final Tab tab;

        public TabListener(Tab tab) {
            this.tab = tab;
        }

        public void onSafetyChecked(String tag, SafetyStatus status) {
            // Only the listener the tab holds now may update it; a late answer for an earlier
            // page, whose listener was replaced or cleared, is ignored.
            if (tab.safetyListener != this) {
                return;
            }
            // The new verdict is pushed straight into the warning screen.
            tab.safetyStatus = status;
            tab.updateWarning();
        }
    }

    public static class ChromeClient extends WebChromeClient {
        public final Tab tab;

        public ChromeClient(Tab tab) {
            this.tab = tab;
        }

        /**
         * A window request waiting for the user's answer.
         */
        public static class CreateWindowHandler implements WebChromeDialogs.CreateWindowHolder {
            public final ChromeClient client;
            public final boolean isDialog;
            public final Message resultMessage;

            public CreateWindowHandler(ChromeClient client, boolean isDialog, Message resultMessage) {
                this.client = client;
                this.isDialog = isDialog;
                this.resultMessage = resultMessage;
            }
        }

        /**
         * Opens the requested window as a new tab after this one and hands its WebView back.
         */
        public void createWindow(boolean isDialog, Message resultMessage) {
            // The request names this tab as opener, opens in the foreground as if from a link, and
            // skips the start page so the opener's page fills it.
            TabCreator.TabCreateRequest request = tab.host.newTabRequest();
            request.tab = tab;
            request.foreground = true;
            request.openedFromLink = true;
            request.setLoadStartPage(false);
            Tab newTab = request.create();
            ((WebView.WebViewTransport) resultMessage.obj).setWebView(newTab.webView);
            resultMessage.sendToTarget();
        }

        /**
         * A window the user did not tap for waits for the user's leave.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // True is returned in both cases: the message is either answered now or held by the
            // prompt until the user decides.
            if (isUserGesture) {
                createWindow(isDialog, resultMsg);
            } else {
                tab.chromeDialogs.showCreateWindowPrompt(new CreateWindowHandler(this, isDialog, resultMsg));
            }
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            // A tab no longer in the host's list gives -1, and nothing is closed.
            int index = tab.host.getTabs().indexOf(tab);
            if (index != -1) {
                tab.host.closeTab(index);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            tab.progress = newProgress;
            // Example: 42 marks the tab as loading and 100 marks it done; the screen's progress
            // bar and the warning follow at once.
            tab.isLoading = newProgress < 100;
            ((BrowserScreen) tab.host.getScreen()).updateProgress(tab);
            tab.updateWarning();
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            tab.title = title;
            String url = tab.getUrl();
            if (tab.isRecorded(url)) {
                // The bookmark store gets the new title at any time.
                new SaveBookmarkTitleTask(tab.host.getBookmarkStore(), url, title).execute();
                // While the page loads, the visit stored when it finishes carries the title.
                if (!tab.isLoading) {
                    new SaveHistoryTitleTask(tab.host.getHistoryDatabase(), url, title).execute();
                }
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            tab.favicon = icon;
            String url = tab.getUrl();
            if (tab.isRecorded(url)) {
                // The icon goes to bookmarks at once and to history only after loading, together
                // with the current title, which may still be null.
                new SaveBookmarkFaviconTask(tab.host.getBookmarkStore(), url, tab.title, icon).execute();
                if (!tab.isLoading) {
                    new SaveHistoryFaviconTask(tab.host.getHistoryDatabase(), url, tab.title, icon).execute();
                }
            }
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            tab.pageInfo.iconUrl = url;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Returning true tells the WebView the app handles the dialog, so the JsResult must be
            // confirmed or cancelled by it, or the page's script keeps waiting.
            tab.chromeDialogs.showJsAlert(url, message, result);
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            tab.chromeDialogs.showJsConfirm(url, message, result);
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // Unlike alert and confirm, the prompt dialog is built here and queued straight on the
            // dialogs list.
            tab.chromeDialogs.dialogs.addDialog(new JsPromptDialog(tab.host.getActivity(), url, message, defaultValue, result).dialog);
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            tab.chromeDialogs.showGeolocationPrompt(origin, callback);
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            tab.chromeDialogs.showPermissionPrompt(request, tab.host.getActivity());
        }
    }

    public static class ViewClient extends WebViewClient {
        public final Tab tab;

        public ViewClient(Tab tab) {
            this.tab = tab;
        }

        /**
         * A certificate error waiting for the user's answer.
         */
        public static class SslErrorResponse implements WebChromeDialogs.SslErrorHolder {
            public final ViewClient outer;
            public final SslErrorHandler errorHandler;
            public final SslError error;

            public SslErrorResponse(ViewClient outer, SslErrorHandler errorHandler, SslError error) {
                this.outer = outer;
                this.errorHandler = errorHandler;
                this.error = error;
            }

            public void cancel() {
                errorHandler.cancel();
            }
        }

        /**
         * The start page is drawn by the app over an empty document, so nothing is fetched for it.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Internal URLs get an empty HTML body instead of a network request, for the main page
            // and any subresource alike.
            if (UrlChecker.isInternalUrl(request.getUrl().toString())) {
                return new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream(new byte[0]));
            }
            // An ad of another site than the page's is answered empty and counted for the page.
            if (AdBlocker.INSTANCE.shouldBlock(Uri.parse(tab.getUrl()), request.getUrl())) {
                // Counts blocked requests for the current page; onPageStarted resets the count.
                tab.adBlockedCount++;
                return AdBlocker.EMPTY_RESPONSE;
            }
            // Null lets the WebView load the request itself.
            return null;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each navigation resets the page fields: URL, blocked count, title, icon and loading
            // state.
            tab.pageInfo.url = url;
            tab.adBlockedCount = 0;
            tab.title = null;
            tab.favicon = favicon;
            tab.isLoading = true;
            // The safety verdict of the site decides the warning; the app's own pages need none.
            tab.errorCode = -12345;
            boolean checked = URLUtil.isNetworkUrl(url) && !UrlChecker.isInternalUrl(url);
            tab.safetyStatus = checked ? SafetyStatus.PENDING : SafetyStatus.NORMAL;
            // The listener is stored before the check starts, so an answer that arrives at once
            // already matches it.
            tab.safetyListener = checked ? new TabListener(tab) : null;
            tab.updateWarning();
            if (checked) {
                SafetyChecker.Holder.INSTANCE.check(url, tab.safetyListener, url);
            }
            // Example: an https address gives SECURED and CORRECT; http or anything else gives
            // NOT_SECURED and UNKNOWN, clearing any earlier BAD.
            boolean secure = url.startsWith("https://");
            tab.securityInfo.level = secure ? SecurityLevel.SECURED : SecurityLevel.NOT_SECURED;
            tab.securityInfo.status = secure ? SecurityStatus.CORRECT : SecurityStatus.UNKNOWN;
            // The bars leave the last page's color.
            tab.applyThemeColor(null);
            // Only the active tab touches the shown page and the shared media list.
            if (tab.isActive) {
                ((BrowserActivity) tab.host).showPage(tab);
                // The media list is the shown page's: a new page starts it afresh.
                ((MediaDownloader) ((DownloadManager2) tab.host.getDownloadManager()).controller).clear();
            }
        }

        /**
         * Each resource of the shown page is probed for media to offer in the media downloader.
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            // A request for a login form's action is its submission: the page is asked for the login.
            tab.formInterface.checkSubmit(url);
            // Media probing is limited to the active tab, since the shared media list belongs to
            // the shown page.
            if (tab.isActive) {
                ((MediaDownloader) ((DownloadManager2) tab.host.getDownloadManager()).controller).onResource(url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Progress is forced to 100 here even if the last progress report was lower.
            tab.isLoading = false;
            tab.progress = 100;
            BrowserScreen screen = (BrowserScreen) tab.host.getScreen();
            // The page now has a content height to size the WebView by.
            WebViewResizer.scheduleResize(screen.webContainer, view);
            // The active tab's screen state is refreshed for the finished page.
            if (tab.isActive) {
                screen.onTabSelected(tab);
            }
            // The title and icon callbacks skip history while loading; the visit itself is stored
            // here instead, with the title and icon known at the end.
            if (tab.isRecorded(url)) {
                // A page that gave no title is stored under the engine's title, else its URL.
                String title = tab.title != null ? tab.title : view.getTitle();
                // The icon goes in as PNG bytes, or null when the page sent none.
                new SaveHistoryTask(tab.host.getHistoryDatabase(), url, title != null ? title : url,
                        tab.favicon == null ? null : WebUtils.toPngBytes(tab.favicon)).execute();
            }
            // The page reports its theme-color meta through the bridge.
            BrowserUtils.evaluateScript(view, tab.metaBridge.metaScript);
            // The password manager script reports the page's login forms.
            tab.formInterface.injectScriptFile();
        }

        /**
         * The page changed its address in place (history.replaceState), as the start page does
         * when its pager moves.
         */
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // Only the address is updated; title, icon and warning state stay those of the current
            // page.
            tab.pageInfo.url = url;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Without a network the warning is the offline one.
            tab.errorCode = NetworkUtil.isConnected(tab.host.getContext()) ? errorCode : -12348;
            tab.updateWarning();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The handler is kept with the error until the user answers; cancel stops the load.
            tab.chromeDialogs.showSslError(new SslErrorResponse(this, handler, error));
        }

        /**
         * Credentials the WebView kept for the host and realm are sent again; otherwise the user
         * is asked.
         */
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // The WebView's stored pair is used only when the handler allows it; index 0 is the
            // user name and index 1 the password, and both must be present.
            String[] credentials = handler.useHttpAuthUsernamePassword() ? view.getHttpAuthUsernamePassword(host, realm) : null;
            if (credentials != null && credentials[0] != null && credentials[1] != null) {
                handler.proceed(credentials[0], credentials[1]);
                return;
            }
            // Otherwise a login dialog is queued with the handler, host and realm.
            tab.chromeDialogs.dialogs.addDialog(new HttpAuthDialog(tab.host.getActivity(), (BrowserActivity) tab.host, tab,
                    handler, host, realm).dialog);
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            // Both messages go to the dialog, and the WebView waits until one of them is sent.
            tab.chromeDialogs.showFormResubmission(dontResend, resend);
        }
    }
}
