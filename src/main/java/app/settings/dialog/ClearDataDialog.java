/*
 * Builds the confirmation dialog for clearing site data. It inflates a layout with three check
 * boxes, and the OK listener reads them only at click time, so whatever is ticked when OK is
 * pressed decides what gets cleared. Each ticked box runs its own independent clearing step and
 * logs its own analytics event. Unticked boxes do nothing, and Cancel gets no listener.
 */
package app.settings.dialog;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import app.analytics.Analytics;
import app.browser.core.ActivityHost;
import app.browser.core.Tab;
import app.browser.core.UserAgentManager;
import app.browser.ui.DialogProvider;
import app.browser.ui.ShellDialog;
import app.di.AppDependencies;
import app.util.BrowserUtils;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.sitepass.DataSiteProvider;

public class ClearDataDialog extends DialogProvider {

    public ClearDataDialog(AppDependencies host) {
        super(host);
    }

    @Override
    public ShellDialog.Builder createBuilder() {
        // The three check boxes are held in final locals so the anonymous listener below can read
        // their state when OK is pressed, not when the dialog is built.
        View dialogLayout = View.inflate(host.getActivity(), R.layout.ui_dialog_clear_data_confirm, null);
        final CheckBox cacheCheck = (CheckBox) dialogLayout.findViewById(R.id.ui_dialog_clear_cache);
        final CheckBox cookieCheck = (CheckBox) dialogLayout.findViewById(R.id.ui_dialog_clear_cookie);
        final CheckBox passwordCheck = (CheckBox) dialogLayout.findViewById(R.id.ui_dialog_clear_pass);

        ShellDialog.Builder builder = new ShellDialog.Builder();
        builder.title = BrowserUtils.getStringById(R.string.settings_clear_site_data);
        builder.customView = dialogLayout;
        builder.tag = "clear_data_dialog";
        builder.positiveText = BrowserUtils.getStringById(R.string.ok);
        builder.positiveListener = new ShellDialog.OnButtonClickListener() {
            @Override
            public void onClick(ShellDialog dialog, ShellDialog.ButtonType buttonPressed) {
                boolean isCacheChecked = cacheCheck.isChecked();
                boolean isCookieChecked = cookieCheck.isChecked();
                boolean isPasswordChecked = passwordCheck.isChecked();

                ActivityHost controller = host.getPreferencesHolder();
                // Clearing the cache is best effort. With no current tab, or a tab without a
                // WebView, only the two named databases are deleted, and the customData event is
                // still logged.
                if (isCacheChecked) {
                    Tab tab = controller.getCurrentTab();
                    if (tab != null) {
                        WebView webView = tab.webView;
                        if (webView != null) {
                            webView.clearCache(true);
                        }
                    }
                    // The databases are deleted through the host context by file name. This runs
                    // whether or not a WebView was found above.
                    controller.getContext().deleteDatabase("webview.db");
                    controller.getContext().deleteDatabase("webviewCache.db");
                    Analytics.logClearData("customData");
                }
                if (isCookieChecked) {
                    UserAgentManager.instance.clearCookies();
                    Analytics.logClearData("cookies");
                }

                if (isPasswordChecked) {
                    // Calls the content resolver with a null selection and null arguments, so the
                    // delete request carries no row filter at all.
                    KMApplication.getAppContext().getContentResolver().delete(DataSiteProvider.CONTENT_URI, null, null);
                    Analytics.logClearData("passwords");
                }
            }
        };
        builder.negativeText = BrowserUtils.getStringById(R.string.cancel);
        builder.negativeListener = null;
        return builder;
    }

}
