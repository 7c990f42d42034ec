package ru.velralin.browser.readability;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import app.browser.JsEncodingCallback;
import app.browser.SavedPageManager;

public class EncodingJavaScriptInterface {

    public Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void getEncoding(final String encoding) {
        Handler mainHandler = new Handler(Looper.getMainLooper());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // the registered listener is expected to be the page's encoding callback
                JsEncodingCallback callback = (JsEncodingCallback) listener;
                SavedPageManager.startSaveService(callback.manager, callback.infoId, encoding);
            }
        });
    }

    public interface Listener {
        void onEncodingFetched(String encoding);
    }
}
