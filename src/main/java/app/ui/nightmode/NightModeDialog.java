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
        View customView = View.inflate(host.getContext(), R.layout.ui_dialog_night_mode_selector, null);
        callback.attachView(customView, ((BrowserController) host.getMenuStore()).getView());
        ShellDialog.Builder builder = new ShellDialog.Builder()
                .setTitle(BrowserUtils.getStringById(R.string.night_mode_dialog_title))
                .setCustomView(customView)
                .setTag("night_mode_dialog_selector")
                .positiveAction(BrowserUtils.getStringById(R.string.ok), (dialog, which) -> callback.onStop())
                .negativeAction(BrowserUtils.getStringById(R.string.cancel), this::onCancel);
        return builder;
    }

    /**
     * On cancel the presenter is torn down through onDestroy instead of onStop, and the dismissal
     * is logged.
     */
    public void onCancel(ShellDialog dialog, ShellDialog.ButtonType which) {
        callback.onDestroy();
        Analytics.logEvent(AnalyticsEvent.NIGHT_MODE_DISMISS);
    }

}
