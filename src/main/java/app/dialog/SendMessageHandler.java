/*
 * On any button click, dispatches the stored Message to its target handler, skipping the send when
 * no message was supplied at construction.
 */
package app.dialog;

import android.os.Message;

import app.browser.ui.ShellDialog;

public final class SendMessageHandler implements ShellDialog.OnButtonClickListener {

  public final Message resultMessage;

  @Override
  public final void onClick(ShellDialog dialog, ShellDialog.ButtonType type) {
    if (resultMessage != null) resultMessage.sendToTarget();
  }

  public SendMessageHandler(Message resultMessage) {
    this.resultMessage = resultMessage;
  }
}
