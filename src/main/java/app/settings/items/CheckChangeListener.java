/*
 * Puts a confirmation dialog between the About card's statistics box and the real setting. The
 * user's change is reverted at once, and the box shows it again only after the dialog's positive
 * button is pressed.
 */
package app.settings.items;

import android.widget.CompoundButton;

import app.browser.ui.BrowserScreen;
import app.browser.ui.ShellDialog;
import app.settings.dialog.DisabledStatisticsDialog;

public class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final AboutAdapter owner;

    public CheckChangeListener(AboutAdapter aboutAdapter) {
        this.owner = aboutAdapter;
    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Undo the user's change and let the dialog handle it
        compoundButton.toggle();
        ShellDialog dialog = new DisabledStatisticsDialog(this.owner.navigator, isChecked).getDialog();
        ShellDialog.OnButtonClickListener apply = dialog.positiveListener;
        // Once applied, the box shows the new value without coming back here
        dialog.positiveListener = (shown, button) -> {
            apply.onClick(shown, button);
            compoundButton.setOnCheckedChangeListener(null);
            compoundButton.setChecked(isChecked);
            compoundButton.setOnCheckedChangeListener(this);
        };
        ((BrowserScreen) this.owner.navigator.getScreen()).popupStack.addDialog(dialog);
    }
}
