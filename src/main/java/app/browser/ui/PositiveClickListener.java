package app.browser.ui;

import android.view.View;

/**
 * Routes a click to the dialog's handler as the positive button.
 */
public class PositiveClickListener implements View.OnClickListener {
    public final ShellDialog dialog;

    public PositiveClickListener(ShellDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ShellDialog.onButtonPressed(this.dialog, ShellDialog.ButtonType.POSITIVE);
    }
}
