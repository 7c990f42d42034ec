/*
 * A dialog button listener that confirms the stored JavaScript dialog result on every click,
 * whatever the dialog or button type.
 */
package app.dialog;

import android.webkit.JsResult;

import app.browser.ui.ShellDialog;

public final class JsConfirmDialogHandler implements ShellDialog.OnButtonClickListener {

  public final JsResult result;

  @Override
  public final void onClick(ShellDialog dialog, ShellDialog.ButtonType type) {
    result.confirm();
  }

  public JsConfirmDialogHandler(JsResult result) {
    this.result = result;
  }
}
