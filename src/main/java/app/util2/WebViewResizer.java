/*
 * Fits a WebView inside its panel on the main thread. scheduleResize queues two messages for the
 * shared handler, and handleResizeMessage sizes the WebView to the full panel or to the panel
 * minus the head layout height, depending on its content height.
 */
package app.util2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import ru.velralin.browser.R;
import ru.velralin.browser.engine.BrowserWebView;

public class WebViewResizer {

    public static Handler resizeHandler = new Handler(Looper.getMainLooper(), WebViewResizer::handleResizeMessage);

    public static void setViewSize(View view, int width, int height) {
        // Skipping an equal size avoids a needless layout pass.
        boolean isAlreadyResized = view.getWidth() == width && view.getHeight() == height;
        if (isAlreadyResized) return;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
        } else {
            params = new ViewGroup.LayoutParams(width, height);
        }
        view.setLayoutParams(params);
    }

    @SuppressWarnings("unchecked")
    public static boolean handleResizeMessage(Message msg) {
        Object message = msg.obj;
        // Messages without a Pair return false, so the Handler reports them as not handled; any
        // Pair is cast as a panel and a WebView.
        if (message instanceof Pair) {
            Pair<ViewGroup, WebView> objects = ((Pair<ViewGroup, WebView>) msg.obj);
            WebView webView = objects.second;
            boolean isGoodWebView = false;
            // Only a BrowserWebView whose resizeLocked flag is false is resized; other WebViews
            // are skipped, but the message still counts as handled.
            if (webView instanceof BrowserWebView) {
                isGoodWebView = !((BrowserWebView) webView).resizeLocked;
            }

            if (isGoodWebView) {
                ViewGroup panel = objects.first;
                WebView view = objects.second;
                float expectedSize = view.getContentHeight() * view.getScale();
                // Content taller than the panel by more than 1% gets the full panel: in a 1000 px
                // panel, 1020 px of scaled content does, while 1005 px goes to resizeToContent.
                if (expectedSize > panel.getHeight() * 1.01f) {
                    setViewSize(view, panel.getWidth(), panel.getHeight());
                } else {
                    resizeToContent(panel, view);
                }
            }
            return true;
        }
        return false;
    }

    public static void scheduleResize(ViewGroup panel, WebView view) {
        Message message = resizeHandler.obtainMessage(1);
        message.obj = new Pair<>(panel, view);
        // The check runs twice, at 50 and 450 ms, and each message carries its own Pair.
        resizeHandler.sendMessageDelayed(message, 50);

        message = resizeHandler.obtainMessage(1);
        message.obj = new Pair<>(panel, view);
        resizeHandler.sendMessageDelayed(message, 450);
    }

    public static void resizeToContent(ViewGroup panel, View view) {
        int width = panel.getWidth();
        int height = panel.getHeight() - panel.getResources().getDimensionPixelSize(R.dimen.head_layout_height);
        setViewSize(view, width, height);
    }
}
