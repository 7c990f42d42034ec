/*
 * Builds the night mode picker dialog. It inflates the layout, hands it to the presenter together
 * with the browser's main view, and sets the title, tag and OK and Cancel buttons. OK leads to
 * onDialogConfirmed on the presenter, and Cancel leads to onCancel.
 */
package app.ui.nightmode;

import android.view.View;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.browser.ui.BrowserController;
import app.browser.ui.DialogProvider;
import app.browser.ui.ShellDialog;
import app.di.AppDependencies;
import app.ui.nightmode.presenter.NightModePresenter;
import app.util.BrowserUtils;

import ru.velralin.browser.R;

public class NightModeDialog extends DialogProvider {

    public NightModePresenter callback;

    public NightModeDialog(AppDependencies appDependencies, NightModePresenter callback) {
        super(appDependencies);
        this.callback = callback;
    }

    @Override
    public ShellDialog.Builder createBuilder() {
        // Inflated with a null parent, so the layout root's own layout params are not applied at
        // this point.
        View customView = View.inflate(host.getActivity(), R.layout.ui_dialog_night_mode_selector, null);
        // The navigator is cast to BrowserController, so a navigator of any other type throws
        // ClassCastException here.
        callback.attachView(customView, ((BrowserController) host.getNavigator()).getView());
        ShellDialog.Builder builder = new ShellDialog.Builder();
        builder.title = BrowserUtils.getStringById(R.string.night_mode_dialog_title);
        builder.customView = customView;
        builder.tag = "night_mode_dialog_selector";
        builder.positiveText = BrowserUtils.getStringById(R.string.ok);
        // The dialog and button arguments are ignored; only the presenter is told.
        builder.positiveListener = (dialog, which) -> callback.onDialogConfirmed();
        builder.negativeText = BrowserUtils.getStringById(R.string.cancel);
        builder.negativeListener = this::onCancel;
        return builder;
    }

    /**
     * On cancel the presenter is torn down through onDialogCancelled instead of onDialogConfirmed,
     * and the dismissal is logged.
     */
    public void onCancel(ShellDialog dialog, ShellDialog.ButtonType which) {
        callback.onDialogCancelled();
        Analytics.logEvent(AnalyticsEvent.NIGHT_MODE_DISMISS);
    }

}
