/*
 * Receives the result of a page save and shows a short toast: the saved message for any non-null
 * value, the not-saved message for null. The toast uses the activity of the host's screen, which
 * must be a BrowserScreen.
 */
package app.browser.core;

import android.webkit.ValueCallback;
import android.widget.Toast;

import app.browser.ui.BrowserScreen;
import app.util2.ToastUtils;

import ru.velralin.browser.R;

/**
 * Shows a toast telling whether the page was saved.
 */
public class FileSavedCallback implements ValueCallback {

    public final BrowserActivity host;

    public FileSavedCallback(BrowserActivity host) {
        this.host = host;
    }

    @Override
    public void onReceiveValue(Object value) {
        BrowserScreen screen = (BrowserScreen) host.screen;
        boolean result = value != null;
        ToastUtils.showToast(screen.activity, result ? R.string.page_saved : R.string.page_not_saved, Toast.LENGTH_SHORT);
    }

}
