/*
 * A dialog button listener that denies the stored WebView permission request whenever it is
 * clicked, regardless of which dialog or button fired.
 */
package app.dialog;

import android.webkit.PermissionRequest;

import app.browser.ui.ShellDialog;

public final class PermissionDenyHandler implements ShellDialog.OnButtonClickListener {

  public final PermissionRequest request;

  @Override
  public final void onClick(ShellDialog dialog, ShellDialog.ButtonType type) {
    request.deny();
  }

  public PermissionDenyHandler(PermissionRequest request) {
    this.request = request;
  }
}
