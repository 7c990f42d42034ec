/*
 * Runs a find-on-page search in the current tab's web view when the find field's keyboard done
 * action fires, using the field's whole text.
 */
package app.ui.head;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.browser.core.Tab;

public class FindEditorActionListener implements TextView.OnEditorActionListener {

    public final FindOnPageController controller;

    public FindEditorActionListener(FindOnPageController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            Tab currentTab = controller.uiController.getCurrentTab();
            String text = v.getText().toString();
            if (currentTab.webView != null) {
                currentTab.webView.findAllAsync(text);
            }
        }
        // Returning false leaves the action unconsumed, so the editor's default handling of the
        // done action still runs.
        return false;
    }
}
