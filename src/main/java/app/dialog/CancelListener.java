/*
 * Runs when the JavaScript prompt dialog is dismissed without a button and cancels the owner's
 * pending JsPromptResult.
 */
package app.dialog;

import app.browser.ui.ShellDialog;

public class CancelListener implements ShellDialog.OnCancelListener {
    public final JsPromptDialog owner;

    public CancelListener(JsPromptDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
        this.owner.result.cancel();
    }
}
