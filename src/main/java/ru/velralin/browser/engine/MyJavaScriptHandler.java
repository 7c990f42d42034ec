/*
 * Bridges a page's JavaScript call into Java: showHTML, exposed through @JavascriptInterface,
 * passes the HTML and hash on to the OnGetHtml callback given at construction.
 */
package ru.velralin.browser.engine;

import android.webkit.JavascriptInterface;

/**
 * The page's side of "HtmlViewer": the page hands its HTML back with the hash of the item it was
 * asked for.
 */
public class MyJavaScriptHandler {

    public interface OnGetHtml {
        void getHtml(String hash, String html);
    }

    private final OnGetHtml mOnGetHtml;

    public MyJavaScriptHandler(OnGetHtml onGetHtml) {
        mOnGetHtml = onGetHtml;
    }

    @JavascriptInterface
    public void showHTML(String html, String hash) {
        // The argument order flips here: the page passes html first, and the callback takes hash
        // first. WebView runs such calls on a background thread, not the UI thread.
        mOnGetHtml.getHtml(hash, html);
    }
}
