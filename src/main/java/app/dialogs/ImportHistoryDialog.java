/*
 * Builds a confirmation dialog tagged "import_history_dialog". Confirming calls importHistory on
 * the preferences holder, and cancelling runs no listener.
 */
package app.dialogs;

import app.browser.core.ActivityHost;
import app.di.AppDependencies;
import app.browser.ui.DialogProvider;
import app.browser.ui.ShellDialog.Builder;

import app.util.BrowserUtils;

import ru.velralin.browser.R;

public class ImportHistoryDialog extends DialogProvider {
    public ImportHistoryDialog(ActivityHost host) {
        // The host's dependencies are cast to AppDependencies for the DialogProvider constructor.
        super((AppDependencies) host.getDependencies());
    }

    @Override
    public Builder createBuilder() {
        Builder builder = new Builder();
        builder.title = BrowserUtils.getStringById(R.string.import_history_title);
        builder.message = BrowserUtils.getStringById(R.string.import_history_msg);
        builder.tag = "import_history_dialog";
        builder.positiveText = BrowserUtils.getStringById(R.string.import_history_save);
        // The import runs only when the positive button is pressed.
        builder.positiveListener = (dialog, which) -> host.getPreferencesHolder().importHistory();
        builder.negativeText = BrowserUtils.getStringById(R.string.import_history_cancel);
        builder.negativeListener = null;
        return builder;
    }
}
