/*
 * Positive-button handler for the JavaScript prompt: confirms the owner's JsPromptResult with the
 * prompt field's text as read at click time, so the user's edits are returned.
 */
package app.dialog;

import app.browser.ui.ShellDialog;

public class ConfirmButtonListener implements ShellDialog.OnButtonClickListener {
    public final JsPromptDialog owner;

    public ConfirmButtonListener(JsPromptDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(ShellDialog dialog, ShellDialog.ButtonType type) {
        this.owner.result.confirm(this.owner.promptEdit.getText().toString());
    }
}
