/*
 * Shows and resets the dialog's progress view when a page starts loading, and hides it when
 * loading finishes. At each page start it also sets the wide-viewport setting from the dialog's
 * mode.
 */
package app.browser;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BrowserWebViewClient extends WebViewClient {

    public final SavedPageDialog browser;

    public BrowserWebViewClient(SavedPageDialog browser) {
        this.browser = browser;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        browser.progressView.setVisibility(View.GONE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        browser.progressView.setProgress(0);
        browser.progressView.setVisibility(View.VISIBLE);

        // This is checked on every page start, so a mode change takes effect at the next load;
        // only mode 101 turns the wide viewport off.
        if (browser.mode == 101)
            view.getSettings().setUseWideViewPort(false);
        else
            view.getSettings().setUseWideViewPort(true);
    }
}
