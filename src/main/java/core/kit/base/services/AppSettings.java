/*
 * Wraps a Context and looks up the default SharedPreferences on every call; edit() returns a fresh
 * editor whose changes are stored only after commit or apply.
 */
package core.kit.base.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The application's stored settings, kept in the default shared preferences.
 */
public class AppSettings {

    public final Context context;

    public AppSettings(Context context) {
        this.context = context;
    }

    public SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public SharedPreferences.Editor edit() {
        return preferences().edit();
    }
}
