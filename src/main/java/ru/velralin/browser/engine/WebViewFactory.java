package ru.velralin.browser.engine;

import android.webkit.WebView;

/**
 * Factory for constructing WebViews
 */
public interface WebViewFactory {

    // Called each time we need a new WebView
    WebView createWebView();

    // Called each time we need a new WebView for subwindow
    WebView createSubWebView();
}
