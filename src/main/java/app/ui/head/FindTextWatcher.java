/*
 * Re-runs the find-on-page search on every edit of the find field, so matches follow the text as
 * it is typed.
 */
package app.ui.head;

import android.text.Editable;
import android.text.TextWatcher;

import app.browser.core.Tab;

public class FindTextWatcher implements TextWatcher {

    public final FindOnPageController controller;

    public FindTextWatcher(FindOnPageController controller) {
        this.controller = controller;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The current tab is used without a null check, so one must exist whenever the find text
        // changes.
        Tab currentTab = controller.uiController.getCurrentTab();
        String text = s.toString();
        if (currentTab.webView != null) {
            currentTab.webView.findAllAsync(text);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
