package app.browser.ui;

import android.view.View;

/**
 * Routes a click to the dialog's handler as the negative button.
 */
public class NegativeClickListener implements View.OnClickListener {
    public final ShellDialog dialog;

    public NegativeClickListener(ShellDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ShellDialog.onButtonPressed(this.dialog, ShellDialog.ButtonType.NEGATIVE);
    }
}
