/*
 * Declares a one-method callback that hands an int request code to its implementer.
 */
package com.quarevel.lib.dialog;

public interface OnDialogGpsDisabledCancelListener {
	void onDialogGpsDisabledCancelListener(int requestCode);
}
