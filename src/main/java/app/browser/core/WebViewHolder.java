/*
 * Mutable container holding a single WebView reference in a public field.
 */
package app.browser.core;

import android.webkit.WebView;

public class WebViewHolder {

    public WebView webView;
}
