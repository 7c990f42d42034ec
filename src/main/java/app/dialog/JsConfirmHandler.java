/*
 * Confirms the held JavaScript dialog result whenever its button is clicked, with the dialog and
 * button arguments left unused.
 */
package app.dialog;

import android.webkit.JsResult;

import app.browser.ui.ShellDialog;

public final class JsConfirmHandler implements ShellDialog.OnButtonClickListener {

  public final JsResult result;

  @Override
  public final void onClick(ShellDialog dialog, ShellDialog.ButtonType type) {
    result.confirm();
  }

  public JsConfirmHandler(JsResult result) {
    this.result = result;
  }
}
