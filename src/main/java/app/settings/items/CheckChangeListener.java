package app.settings.items;

import android.widget.CompoundButton;

import app.browser.ui.BrowserScreen;
import app.settings.dialog.DisabledStatisticsDialog;

/**
 * Intercepts the statistics checkbox so the change only takes effect through a dialog.
 */
public class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final AboutAdapter owner;

    public CheckChangeListener(AboutAdapter aboutAdapter) {
        this.owner = aboutAdapter;
    }

    /**
     * toggle() runs while this listener is still attached, so it calls back here once more with
     * the reverted value and pushes a second dialog.
     */
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Undo the user's change and let the dialog handle it
        compoundButton.toggle();
        ((BrowserScreen) this.owner.navigator.getScreen()).popupStack.addDialog(new DisabledStatisticsDialog(this.owner.navigator, isChecked).getDialog());
    }
}
