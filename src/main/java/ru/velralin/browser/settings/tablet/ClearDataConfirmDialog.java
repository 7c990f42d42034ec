/*
 * Confirmation dialog for clearing site data, built on DialogShellFragment. This class supplies
 * the labels, the title and the body layout, and reacts to the shell's button callbacks. OK clears
 * cache, cookies and passwords together and then closes, while cancel and the other button only
 * close.
 */
package ru.velralin.browser.settings.tablet;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.rate.LocaleHelper;

import ru.velralin.browser.R;
import ru.velralin.browser.data.DataCleaner;
import ru.velralin.browser.ui.DialogShellFragment;

public class ClearDataConfirmDialog extends DialogShellFragment {

    @Override
    protected final CharSequence getOkLabel() {
        return LocaleHelper.getInstance().getString(R.string.ok);
    }

    @Override
    protected final CharSequence getCancelLabel() {
        return LocaleHelper.getInstance().getString(R.string.cancel);
    }

    @Override
    protected final CharSequence getTitle() {
        return LocaleHelper.getInstance().getString(R.string.settings_clear_site_data);
    }

    /**
     * Looks the dialog up by its fixed tag and adds a new one to the top container only when none
     * is registered, so repeated calls reuse one instance.
     */
    public static ClearDataConfirmDialog getOrCreate(final FragmentManager fm) {
        ClearDataConfirmDialog dialog = (ClearDataConfirmDialog) fm.findFragmentByTag("clear_data_dialog");
        if (dialog == null) {
            dialog = new ClearDataConfirmDialog();
            dialog.setArguments(new Bundle());
            fm.beginTransaction().add(R.id.ui_main_top_container, dialog, "clear_data_dialog").commit();
        }
        return dialog;
    }

    @Override
    protected final View createBody(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.ui_dialog_clear_data_confirm, container, false);
    }

    @Override
    protected final void onCancelClicked() {
        closeDialog();
    }

    @Override
    protected final void onOtherClicked() {
        closeDialog();
    }

    @Override
    protected final void onOkClicked() {
        // All three flags are true, so the cache, cookies and passwords are always cleared
        // together, unlike the checkbox panel in the settings fragment.
        DataCleaner.clearData(getUiController().getActivity(), true, true, true);
        closeDialog();
    }
}
