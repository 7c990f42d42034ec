/*
 * Confirmation dialog for clearing browsing history, built on DialogShellFragment. This class
 * provides the labels, the title and the body layout, and reacts to the shell's button callbacks.
 * OK clears history and then closes, while cancel and the other button only close.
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

public class ClearHistoryConfirmDialog extends DialogShellFragment {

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
        return LocaleHelper.getInstance().getString(R.string.clear_history);
    }

    /**
     * The fixed tag lookup returns the instance already added to the top container, instead of
     * stacking another dialog, when one is registered.
     */
    public static ClearHistoryConfirmDialog getOrCreate(final FragmentManager fm) {
        ClearHistoryConfirmDialog dialog = (ClearHistoryConfirmDialog) fm.findFragmentByTag("clear_history_dialog");
        if (dialog == null) {
            dialog = new ClearHistoryConfirmDialog();
            dialog.setArguments(new Bundle());
            fm.beginTransaction().add(R.id.ui_main_top_container, dialog, "clear_history_dialog").commit();
        }
        return dialog;
    }

    @Override
    protected final View createBody(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.ui_dialog_clear_history_confirm, container, false);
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
        // History is cleared through the UI controller's activity before the dialog closes.
        DataCleaner.clearHistory(getUiController().getActivity());
        closeDialog();
    }
}
