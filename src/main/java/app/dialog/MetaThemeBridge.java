package app.dialog;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.util.BrowserUtils;

import app.browser.core.Tab;

import ru.velralin.browser.app.KMApplication;

/**
 * JavaScript bridge that passes the page's meta theme color to its Tab.
 */
public class MetaThemeBridge {
    public Tab tab;
    public String metaScript;

    /**
     * Creates the MetaThemeBridge for the given Tab
     * @param tab the Tab that the JavaScript bridge will update
     */
    public MetaThemeBridge(Tab tab) {
        this.tab = tab;
        // The asset script is turned into a javascript: URL so it can be loaded into the page.
        this.metaScript = "javascript:" + BrowserUtils.readAssetText(KMApplication.instance.getAssets(), "js/__sputnik_meta.js");
    }

    /**
     * Called from page script on a WebView thread, not the UI thread, so the tab update is posted
     * to the WebView.
     */
    @JavascriptInterface
    public void metaSetThemeColor(String color) {
        final WebView wv = this.tab.webView;
        // Calls that arrive after the tab's WebView is gone are dropped.
        if (wv != null) {
            wv.post(() -> this.tab.applyThemeColor(color));
        }
    }
}
