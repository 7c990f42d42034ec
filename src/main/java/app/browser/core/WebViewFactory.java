/*
 * Creates configured WebViews for tabs: scrollbars, zoom, JavaScript, file and content access, the
 * user agent through the shared UserAgentManager, the mixed-content policy and third-party
 * cookies. TabManager passes a tab's private flag as secureMode, which only selects the stricter
 * mixed-content mode.
 */
package app.browser.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

import ru.velralin.browser.engine.BrowserWebView;

public class WebViewFactory implements FaviconTaskListener {

    public final Context context;

    public WebViewFactory(Context ctx) {
        this.context = ctx;
    }

    /**
     * Allocate and initialize new web view
     *
     * @return the configured web view
     */
    public WebView createWebView(boolean secureMode) {
        WebView browserWebView = new BrowserWebView(context, null, android.R.attr.webViewStyle);
        browserWebView.setScrollbarFadingEnabled(true);
        browserWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        browserWebView.setMapTrackballToArrowKeys(false);
        WebSettings windowSettings = browserWebView.getSettings();
        windowSettings.setSupportZoom(true);
        windowSettings.setLoadWithOverviewMode(true);
        windowSettings.setJavaScriptEnabled(true);
        windowSettings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT <= 18)
            windowSettings.setSavePassword(false);
        windowSettings.setAllowContentAccess(true);
        windowSettings.setAllowFileAccessFromFileURLs(false);
        windowSettings.setAllowUniversalAccessFromFileURLs(false);
        windowSettings.setBuiltInZoomControls(true);
        PackageManager pm = context.getPackageManager();
        // On-screen zoom buttons show only when the device reports neither multitouch feature,
        // since pinch zoom is not available then.
        boolean noTouchZoom = !(pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH)
                || pm.hasSystemFeature(PackageManager.FEATURE_FAKETOUCH_MULTITOUCH_DISTINCT));
        windowSettings.setDisplayZoomControls(noTouchZoom);

        // UserAgentManager.init must have run before; the instance is used without a null check.
        UserAgentManager userAgentManager = UserAgentManager.instance;
        WebSettings agentSettings = browserWebView.getSettings();
        if (userAgentManager.firstRun) {
            userAgentManager.firstRun = false;
        }
        // Locking on the shared list keeps concurrent appends from interleaving, and weak
        // references let the settings of destroyed views be collected.
        synchronized (userAgentManager.windowSettings) {
            agentSettings.setSupportMultipleWindows(true);
            agentSettings.setDomStorageEnabled(true);
            // The first call derives the default and desktop user agents from these settings; then
            // the desktop agent is applied if these settings were switched, else the default.
            userAgentManager.applyUserAgent(agentSettings);
            userAgentManager.windowSettings.add(new WeakReference<>(agentSettings));
        }

        // Normal tabs allow mixed content in compatibility mode, while secure mode never allows
        // it; below API 21 neither mode is set.
        if (Build.VERSION.SDK_INT >= 21 && !secureMode) {
            windowSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        } else if (Build.VERSION.SDK_INT >= 21) {
            windowSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager cookieManager = CookieManager.getInstance();
            // Third-party cookies follow the global cookie acceptance setting.
            cookieManager.setAcceptThirdPartyCookies(browserWebView, cookieManager.acceptCookie());
        }

        return browserWebView;
    }

}
