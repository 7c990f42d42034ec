/*
 * A cancel listener that sends the stored Message to its target handler when the dialog is
 * cancelled, or does nothing if it is null.
 */
package app.dialog;

import android.os.Message;

import app.browser.ui.ShellDialog;

public final class MessageSendCallback implements ShellDialog.OnCancelListener {

  public final Message resultMessage;

  @Override
  public final void onCancel() {
    if (resultMessage != null) resultMessage.sendToTarget();
  }

  public MessageSendCallback(Message resultMessage) {
    this.resultMessage = resultMessage;
  }
}
