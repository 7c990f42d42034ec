/*
 * Reports the stored JavaScript dialog result as cancelled on any click, ignoring which dialog or
 * button fired it.
 */
package app.dialog;

import android.webkit.JsResult;

import app.browser.ui.ShellDialog;

public final class JsCancelHandler implements ShellDialog.OnButtonClickListener {

  public final JsResult result;

  @Override
  public final void onClick(ShellDialog dialog, ShellDialog.ButtonType type) {
    result.cancel();
  }

  public JsCancelHandler(JsResult result) {
    this.result = result;
  }
}
