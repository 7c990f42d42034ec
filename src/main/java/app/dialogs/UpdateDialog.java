/*
 * Builds the dialog that offers an app update to versionCode. OK starts the update and logs an
 * APP_UPDATE event with dialog "ok". Both Cancel and cancelling the dialog call
 * saveRefusedVersion, which logs the same event with "cancel" and stores versionCode as the
 * refused version in memory and in shared preferences. Both events carry the pending URL as
 * from_to.
 */
package app.dialogs;

import java.util.HashMap;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.browser.core.ActivityHost;
import app.di.AppDependencies;
import app.di.UserSettings;
import app.browser.ui.DialogProvider;
import app.browser.ui.ShellDialog;
import app.browser.ui.ShellDialog.Builder;
import app.browser.ui.ShellDialog.ButtonType;
import app.browser.ui.ShellDialog.OnButtonClickListener;
import app.browser.ui.ShellDialog.OnCancelListener;

import app.util.BrowserUtils;

import ru.velralin.browser.R;

public class UpdateDialog extends DialogProvider {
    /**
     * The version offered by this dialog, which is stored as refused if the user declines.
     */
    public final int versionCode;

    public UpdateDialog(ActivityHost host, int versionCode) {
        super((AppDependencies) host.getDependencies());
        this.versionCode = versionCode;
    }

    @Override
    public Builder createBuilder() {
        Builder builder = new Builder();
        builder.title = BrowserUtils.getStringById(R.string.update_dialog_title);
        builder.message = BrowserUtils.getStringById(R.string.update_dialog_message);
        builder.tag = "check_update_dialog";
        builder.positiveText = BrowserUtils.getStringById(R.string.update_dialog_ok);
        builder.positiveListener = new OnButtonClickListener() {
            @Override
            public void onClick(ShellDialog dialog, ButtonType which) {
                // The update starts before the event is logged; pendingUrl is read afterwards.
                host.getPreferencesHolder().startUpdate();
                String pendingUrl = host.getUserSettings().pendingUrl;
                HashMap<String, String> map = new HashMap<>();
                map.put("dialog", "ok");
                map.put("from_to", pendingUrl);
                Analytics.logEventWithParams(AnalyticsEvent.APP_UPDATE, map);
            }
        };
        builder.negativeText = BrowserUtils.getStringById(R.string.cancel);
        // The negative button and the cancel listener below lead to the same refusal path.
        builder.negativeListener = new OnButtonClickListener() {
            @Override
            public void onClick(ShellDialog dialog, ButtonType which) {
                UpdateDialog.saveRefusedVersion(UpdateDialog.this);
            }
        };
        builder.cancelListener = new OnCancelListener() {
            @Override
            public void onCancel() {
                UpdateDialog.saveRefusedVersion(UpdateDialog.this);
            }
        };
        return builder;
    }

    /**
     * Static, and reaches the host and versionCode through the dialog argument.
     */
    public static void saveRefusedVersion(UpdateDialog dialog) {
        String fromTo = dialog.host.getUserSettings().pendingUrl;
        HashMap<String, String> map = new HashMap<>();
        map.put("dialog", "cancel");
        map.put("from_to", fromTo);
        Analytics.logEventWithParams(AnalyticsEvent.APP_UPDATE, map);
        UserSettings settings = dialog.host.getUserSettings();
        // The chained assignment sets the in-memory field and the local value together. commit
        // writes the preference synchronously, and its boolean result is ignored.
        int version = settings.refusedUpdateVersion = dialog.versionCode;
        // Persists the refused version so the update prompt is not shown again for it.
        settings.settingsSource.getConfigManager().getPreferences().edit()
            .putInt("SHARED_PREFS_LAST_UPDATE_REFUSED_VERSION_CODE", version).commit();
    }
}
