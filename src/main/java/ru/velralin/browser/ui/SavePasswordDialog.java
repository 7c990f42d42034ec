/*
 * Asks whether to save a site login. On OK it passes the action URL, origin URL and JSON payload
 * held in the host activity's SessionSettings to SitePassHelper.save, then closes. Cancel and the
 * other button close without saving. It lives in the top container under a fixed tag and is reused
 * when already attached.
 */
package ru.velralin.browser.ui;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.log2.Logger;

import app.rate.LocaleHelper;

import ru.velralin.browser.R;
import ru.velralin.browser.session.SessionSettings;
import ru.velralin.browser.sitepass.SitePassHelper;

public class SavePasswordDialog extends DialogShellFragment {
    @Override
    protected final CharSequence getOkLabel() {
        return LocaleHelper.getInstance().getString(R.string.save_password_save);
    }

    @Override
    protected final CharSequence getCancelLabel() {
        return LocaleHelper.getInstance().getString(R.string.save_password_cancel);
    }

    @Override
    protected final CharSequence getTitle() {
        return LocaleHelper.getInstance().getString(R.string.save_password_title);
    }

    public static SavePasswordDialog findDialog(FragmentManager fragmentManager) {
        return (SavePasswordDialog) fragmentManager.findFragmentByTag("save_password_dialog");
    }

    /**
     * Reuses an attached dialog; a new one gets an empty argument bundle before it is committed.
     */
    public static SavePasswordDialog attachDialog(FragmentManager fragmentManager) {
        SavePasswordDialog dialog = findDialog(fragmentManager);
        if (dialog == null) {
            SavePasswordDialog savePasswordDialog = new SavePasswordDialog();
            savePasswordDialog.setArguments(new Bundle());
            fragmentManager.beginTransaction().replace(R.id.ui_main_top_container, savePasswordDialog, "save_password_dialog").commit();
            dialog = savePasswordDialog;
        }
        return dialog;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected final View createBody(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.ui_dialog_save_password, viewGroup, false);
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
        // The other button is treated the same as Cancel.
        onCancelClicked();
    }

    @Override
    protected final void onOkClicked() {
        // Session values are read at click time, so they reflect whatever the session holds at
        // that moment.
        SessionSettings settings = getHostActivity().getSessionSettings();
        // Any exception from saving is logged and not rethrown, so the dialog still closes
        // afterwards.
        try {
            SitePassHelper.save(settings.actionUrl, settings.originUrl, settings.payloadJson);
        } catch (Exception e) {
            Logger.logException(e);
        }
        closeDialog();
    }
}
