/*
 * Negative-button handler for the JavaScript prompt dialog: whatever dialog and button type
 * arrive, it cancels the owner's pending JsPromptResult.
 */
package app.dialog;

import app.browser.ui.ShellDialog;

public class CancelButtonListener implements ShellDialog.OnButtonClickListener {
    public final JsPromptDialog owner;

    public CancelButtonListener(JsPromptDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(ShellDialog dialog, ShellDialog.ButtonType type) {
        this.owner.result.cancel();
    }
}
