/*
 * A mutable page record. url and pageTitle are public fields that other code writes; nothing in
 * this class updates them, and the getters only return them. The WebView and the overlay are fixed
 * at construction, and navigation and thumbnails go straight to the WebView.
 */
package ru.velralin.browser.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

/**
 * A page of the tab model: its WebView, the address and title the page last reported, and the
 * overlay (start page) shown over it.
 */
public class WebTab {

    public String url;
    public String pageTitle;
    public final WebView webView;
    public final View overlayView;

    public WebTab(WebView webView, View overlayView) {
        this.webView = webView;
        this.overlayView = overlayView;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return pageTitle;
    }

    /**
     * Empty when the address has no host.
     */
    public String getHost() {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host == null ? "" : host;
    }

    public boolean canGoForward() {
        return webView.canGoForward();
    }

    public void goForward() {
        webView.goForward();
    }

    /**
     * The WebView as drawn now, at half size; null while it has no size.
     */
    public Bitmap getThumbnail() {
        if (webView.getWidth() == 0 || webView.getHeight() == 0) {
            return null;
        }
        // Example: a 1080x1920 view gives a 540x960 bitmap; odd sizes round down, so a width of
        // 1081 also gives 540.
        Bitmap bitmap = Bitmap.createBitmap(webView.getWidth() / 2, webView.getHeight() / 2, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // The scale must be set before drawing so that the whole view fits into the half-size
        // bitmap.
        canvas.scale(0.5f, 0.5f);
        webView.draw(canvas);
        return bitmap;
    }
}
