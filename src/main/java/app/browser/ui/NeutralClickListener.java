/*
 * Sends neutral-button taps of one dialog to ShellDialog.onButtonPressed with the NEUTRAL type.
 */
package app.browser.ui;

import android.view.View;

public class NeutralClickListener implements View.OnClickListener {

	public final ShellDialog dialog;

	public NeutralClickListener(ShellDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		ShellDialog.onButtonPressed(this.dialog, ShellDialog.ButtonType.NEUTRAL);
	}
}
