/*
 * Click handler that cancels its dialog only when the dialog's canceledOnTouchOutside flag is set
 * at the moment of the click.
 */
package app.browser.ui;

import android.view.View;

public class ConditionalDismissListener implements View.OnClickListener {
    public final ShellDialog dialog;

    public ConditionalDismissListener(ShellDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (this.dialog.canceledOnTouchOutside)
            this.dialog.cancel();
    }
}
