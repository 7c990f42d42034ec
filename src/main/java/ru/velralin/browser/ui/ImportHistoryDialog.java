/*
 * Confirmation dialog whose OK button starts HistoryImporter.doImportFromExternalHistory on a new
 * background thread and then closes at once. Cancel and the other button only close it. It is
 * shown by replacing the top container under a fixed tag, and an instance already attached under
 * that tag is reused.
 */
package ru.velralin.browser.ui;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarevel.lib.module.SharedModule;

import app.rate.LocaleHelper;

import ru.velralin.browser.R;
import ru.velralin.browser.db.history.HistoryImporter;

public class ImportHistoryDialog extends DialogShellFragment {
    @Override
    protected final CharSequence getOkLabel() {
        return LocaleHelper.getInstance().getString(R.string.import_history_save);
    }

    @Override
    protected final CharSequence getCancelLabel() {
        return LocaleHelper.getInstance().getString(R.string.import_history_cancel);
    }

    @Override
    protected final CharSequence getTitle() {
        return LocaleHelper.getInstance().getString(R.string.import_history_title);
    }

    public static ImportHistoryDialog findDialog(FragmentManager fragmentManager) {
        return (ImportHistoryDialog) fragmentManager.findFragmentByTag("import_history_dialog");
    }

    /**
     * Returns the attached dialog when the tag is found, so repeated calls show only one;
     * otherwise it commits a new one with an empty argument bundle.
     */
    public static ImportHistoryDialog attachDialog(FragmentManager fragmentManager) {
        ImportHistoryDialog dialog = findDialog(fragmentManager);
        if (dialog == null) {
            ImportHistoryDialog importHistoryDialog = new ImportHistoryDialog();
            Bundle bundle = new Bundle();
            importHistoryDialog.setArguments(bundle);
            fragmentManager.beginTransaction().replace(R.id.ui_main_top_container, importHistoryDialog, "import_history_dialog").commit();
            dialog = importHistoryDialog;
        }
        return dialog;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected final View createBody(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.ui_dialog_import_history, viewGroup, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    protected final void onCancelClicked() {
        closeDialog();
    }

    @Override
    protected final void onOtherClicked() {
        // The other button behaves exactly like Cancel.
        onCancelClicked();
    }

    @Override
    protected final void onOkClicked() {
        getHostActivity();
        // Captured as a final local so the background thread holds the module itself rather than
        // reaching back into the fragment after it closes.
        final SharedModule sharedModule = getSharedModule();
        // The import runs off the UI thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                HistoryImporter.doImportFromExternalHistory(sharedModule);
            }
        }).start();
        // Closes without waiting: the thread is not joined, and no import result is reported here.
        closeDialog();
    }
}
