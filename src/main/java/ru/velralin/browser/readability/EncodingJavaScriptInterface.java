/*
 * Receives a page's character encoding from JavaScript and hands it to a Listener on the main
 * thread. Calls through a JavascriptInterface do not arrive on the main thread, which is why the
 * value is reposted. setListener must be called before the page script calls getEncoding.
 */
package ru.velralin.browser.readability;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

public class EncodingJavaScriptInterface {

    public Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void getEncoding(final String encoding) {
        Handler mainHandler = new Handler(Looper.getMainLooper());

        // The listener is read when the runnable runs, not when the script call arrives.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onEncodingFetched(encoding);
            }
        });
    }

    public interface Listener {
        void onEncodingFetched(String encoding);
    }
}
