/*
 * show builds a fresh AlertDialog with a password field each time and reads the stored password
 * once, when it opens. The OK handler compares the entry with that password and stores, removes or
 * leaves the preference, then reports through the listener. hide closes the dialog from outside.
 */
package ru.velralin.browser.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import ru.velralin.browser.R;

/**
 * Password dialog that switches child mode: while it is off, the entered password turns it on and
 * is kept as "CHILD_PASS"; while it is on, the same password turns it off again.
 */
public class ChildModeController {

    private final Activity activity;
    private final ChildModeListener listener;
    private AlertDialog dialog;

    public ChildModeController(Activity activity, ChildModeListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show() {
        final SharedPreferences preferences = activity.getSharedPreferences("TheSettings", Context.MODE_PRIVATE);
        final String password = preferences.getString("CHILD_PASS", null);
        // Child mode counts as on exactly when a non-empty password is stored.
        final boolean enabled = !TextUtils.isEmpty(password);
        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.setHint(R.string.child_mode_password_hint);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.child_mode_title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    String entered = input.getText().toString();
                    if (!enabled && entered.length() > 0) {
                        preferences.edit().putString("CHILD_PASS", entered).apply();
                        listener.onUpdateChildMode(true);
                    } else if (enabled && entered.equals(password)) {
                        preferences.edit().remove("CHILD_PASS").apply();
                        listener.onUpdateChildMode(false);
                    } else {
                        listener.onDismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, (d, which) -> listener.onDismiss())
                .setOnCancelListener(d -> listener.onDismiss())
                .create();
        // A back press cancels the dialog, which also reports onDismiss through the cancel
        // listener.
        dialog.show();
    }

    public void hide() {
        if (dialog != null && dialog.isShowing()) {
            // dismiss does not fire the cancel listener, so closing through hide tells the
            // listener nothing.
            dialog.dismiss();
        }
        dialog = null;
    }
}
