/*
 * Turns WebView loading progress into the dialog's progress view, on a 0 to 10000 scale.
 */
package app.browser;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class BrowserChromeClient extends WebChromeClient {

    public final SavedPageDialog browser;

    public BrowserChromeClient(SavedPageDialog browser) {
        this.browser = browser;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        if (newProgress >= 100) {
            browser.progressView.setProgress(10000);
        }
        else {
            // Multiplying before dividing keeps integer precision: 42 percent gives 10000 * 42 /
            // 100 = 4200.
            int progress = 10000 * newProgress / 100;
            browser.progressView.setProgress(progress);
        }
    }
}
