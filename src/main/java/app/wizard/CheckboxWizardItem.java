/*
 * Extends a wizard page with a checkbox: its label string id, its initial checked state, and the
 * listener the pager adapter attaches to it.
 */
package app.wizard;

import android.widget.CompoundButton;

public class CheckboxWizardItem extends WizardItem {
    public final int checkboxTextId;
    public final boolean checked;
    public final CompoundButton.OnCheckedChangeListener checkedListener;

    public CheckboxWizardItem(int titleId, int imageId, int backgroundId, int checkboxTextId, boolean checked, CompoundButton.OnCheckedChangeListener checkedListener, ItemType type) {
        super(titleId, imageId, backgroundId, type);
        this.checkboxTextId = checkboxTextId;
        this.checked = checked;
        this.checkedListener = checkedListener;
    }
}
