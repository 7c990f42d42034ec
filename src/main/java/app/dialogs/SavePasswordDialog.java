/*
 * Builds the prompt that asks whether to save a site password. OK passes the action URL, origin
 * URL and payload JSON from UserSettings to SitePassHelper.save, and Cancel has no listener.
 */
package app.dialogs;

import app.browser.core.ActivityHost;
import app.di.AppDependencies;
import app.di.UserSettings;
import app.browser.ui.DialogProvider;
import app.browser.ui.ShellDialog;
import app.browser.ui.ShellDialog.Builder;
import app.browser.ui.ShellDialog.ButtonType;
import app.browser.ui.ShellDialog.OnButtonClickListener;

import app.util.BrowserUtils;
import app.log2.Logger;

import ru.velralin.browser.R;
import ru.velralin.browser.sitepass.SitePassHelper;

public class SavePasswordDialog extends DialogProvider {
    public SavePasswordDialog(ActivityHost host) {
        super((AppDependencies) host.getDependencies());
    }

    @Override
    public Builder createBuilder() {
        Builder builder = new Builder();
        builder.title = BrowserUtils.getStringById(R.string.save_password_title);
        builder.message = BrowserUtils.getStringById(R.string.save_password_msg);
        builder.tag = "save_password_dialog";
        builder.positiveText = BrowserUtils.getStringById(R.string.save_password_save);
        builder.positiveListener = new OnButtonClickListener() {
            @Override
            public void onClick(ShellDialog dialog, ButtonType which) {
                // The settings are read when the button is pressed, not when the builder is
                // created.
                UserSettings settings = host.getUserSettings();
                try {
                    SitePassHelper.save(settings.actionUrl, settings.originUrl, settings.payloadJson);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        };
        builder.negativeText = BrowserUtils.getStringById(R.string.save_password_cancel);
        builder.negativeListener = null;
        return builder;
    }
}
