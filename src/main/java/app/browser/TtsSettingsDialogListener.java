/*
 * Handles the answer to a text-to-speech settings prompt; only the positive button opens the
 * system TTS settings screen and marks speech as pending.
 */
package app.browser;

import android.content.Intent;

import app.browser.ui.ShellDialog;

public class TtsSettingsDialogListener implements ShellDialog.OnButtonClickListener {

    public final SavedPageDialog browser;

    public TtsSettingsDialogListener(SavedPageDialog browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(ShellDialog dialog, ShellDialog.ButtonType which) {
        if (which == ShellDialog.ButtonType.POSITIVE) {
            Intent intent = new Intent();
            intent.setAction("com.android.settings.TTS_SETTINGS");
            browser.getActivity().startActivity(intent);
            // This is set after startActivity, so if no activity handles the action, the thrown
            // exception skips it.
            browser.ttsPending = true;
        }
    }
}
