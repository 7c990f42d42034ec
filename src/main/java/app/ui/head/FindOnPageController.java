/*
 * Holds the find-on-page bar's views and routes its cancel, next and previous clicks to the
 * current tab's web view or to the browser screen.
 */
package app.ui.head;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;

import app.browser.core.ActivityHost;
import app.browser.ui.BrowserScreen;

public class FindOnPageController {

    public View container;
    public EditText searchEdit;
    public ImageButton cancelButton;
    public ImageButton nextButton;
    public ImageButton previousButton;
    public ActivityHost uiController;

    public FindOnPageController(ActivityHost uiController) {
        this.uiController = uiController;
    }

    /**
     * Clicks are matched by identity against the three button fields, so those fields must be set
     * before clicks arrive; any other view is ignored.
     */
    public void onClick(View view) {
        if (view == cancelButton) {
            closeFindBar();
        } else if (view == nextButton) {
            findNext();
        } else if (view == previousButton) {
            findPrevious();
        }
    }

    /**
     * The host's screen is cast to BrowserScreen, so this needs that screen type to be showing.
     */
    public final void closeFindBar() {
        BrowserScreen browserScreen = (BrowserScreen) uiController.getScreen();
        browserScreen.clearSearchMatches();
        browserScreen.dismissInfoDialog();
    }

    public final void findNext() {
        WebView webView = uiController.getCurrentTab().webView;
        if (webView != null) {
            // true steps forward through the matches found by an earlier findAllAsync; false steps
            // backward.
            webView.findNext(true);
        }
    }

    public final void findPrevious() {
        WebView webView = uiController.getCurrentTab().webView;
        if (webView != null) {
            webView.findNext(false);
        }
    }
}
