/*
 * A WebView that adds only a public resizeLocked flag, which starts false and is never set by this
 * class.
 */
package ru.velralin.browser.engine;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView a tab shows.
 */
public class BrowserWebView extends WebView {

    /**
     * While set, WebViewResizer leaves this view's size as it is.
     */
    public boolean resizeLocked;

    public BrowserWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
