/*
 * Shows a confirmation for switching statistics sending on or off; the state to apply comes from
 * the constructor and also chooses the message text. On OK the listener sets that state on the
 * AnalyticsManager, stores it under SPUTNIK_STATS, calls applyEnabled, and finally reloads the
 * preferences holder.
 */
package app.settings.dialog;

import android.content.SharedPreferences;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import app.browser.core.ActivityHost;
import app.browser.ui.DialogProvider;
import app.browser.ui.ShellDialog;
import app.di.AppDependencies;
import app.log.Logger;
import app.util.BrowserUtils;

import ru.velralin.browser.R;

public class DisabledStatisticsDialog extends DialogProvider {

    /**
     * The state this dialog confirms and applies, not the current one. It selects between the
     * enabled and disabled messages.
     */
    public boolean enabled;

    public DisabledStatisticsDialog(ActivityHost controller, boolean enabled) {
        // The controller's context is cast to AppDependencies, so it must implement that type or
        // construction throws ClassCastException.
        super((AppDependencies) controller.getContext());
        this.enabled = enabled;
    }

    @Override
    public ShellDialog.Builder createBuilder() {

        ShellDialog.Builder builder = new ShellDialog.Builder();

        builder.title = BrowserUtils.getStringById(R.string.send_statistics);
        builder.message = BrowserUtils.getStringById(enabled ? R.string.send_statistics_enabled : R.string.send_statistics_disabled);
        builder.tag = "disabled_statistics_confirm_dialog";

        builder.positiveText = BrowserUtils.getStringById(R.string.ok);
        builder.positiveListener = new ShellDialog.OnButtonClickListener() {
            @Override
            public void onClick(ShellDialog dialog, ShellDialog.ButtonType buttonPressed) {
                AnalyticsManager manager = AnalyticsManager.getInstance();
                final SharedPreferences sharedPrefs = host.getConfigManager().getPreferences();
                String.format("enabled:%s", Boolean.valueOf(enabled));
                Logger.callerLocation();
                manager.enabled = enabled;
                // Only a switch to off logs an event; turning statistics on logs nothing here.
                if (!enabled) {
                    Analytics.logEvent(AnalyticsEvent.STAT_DISABLED);
                }
                sharedPrefs.edit().putBoolean("SPUTNIK_STATS", enabled).apply();
                manager.applyEnabled(enabled);
                // Reload runs last, after the new value is already in the in-memory preferences,
                // since apply() updates those immediately.
                host.getPreferencesHolder().reload();
            }
        };

        builder.negativeText = BrowserUtils.getStringById(R.string.cancel);
        builder.negativeListener = null;
        return builder;
    }
}
