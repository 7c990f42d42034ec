/*
 * Stores night mode state in two places. The chosen theme id goes in a private preferences file,
 * and brightness and brightness mode go in system settings. When the app may not write system
 * settings, setSystemInt asks the presenter passed to the constructor for permission instead.
 */
package app.ui.nightmode.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;

import app.ui.nightmode.presenter.NightModePresenter;

import ru.velralin.browser.app.KMApplication;

public class PrefsNightModeStore implements NightModeStore {

    public SharedPreferences prefs;
    public NightModePresenter presenter;

    public PrefsNightModeStore(NightModePresenter presenter) {
        this.prefs = KMApplication
                .getAppContext().getSharedPreferences("nightmodeprefs", Context.MODE_PRIVATE);
        this.presenter = presenter;
    }

    @NonNull
    public NightModeTheme getTheme() {
        // A missing key reads as 0, which matches none of the ids 101 to 104, so the loop falls
        // through and the day theme at index 0 is returned.
        int mode = prefs.getInt("nightmode", 0);
        for (NightModeTheme next : NightModeThemes.themes) {
            if (next.id == mode) {
                return next;
            }
        }
        return NightModeThemes.themes.get(0);
    }

    public final int getSystemInt (String tag) {
        int value = 0;
        try {
            value = Settings.System.getInt(KMApplication
                    .getAppContext().getContentResolver(), tag);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    public final void setSystemInt (String tag, int value) {

        boolean canWrite = true;
        // From API 23 on, writing needs the app's write-settings permission. Below that, canWrite
        // stays true and the value is written directly.
        if (Build.VERSION.SDK_INT >= 23) {
            canWrite = Settings.System.canWrite(KMApplication.getAppContext());
        }

        if (canWrite) {
            Settings.System.putInt(KMApplication.getAppContext()
                    .getContentResolver(), tag, value);
        } else {
            presenter.requestBrightnessPermission();
        }
    }
}
