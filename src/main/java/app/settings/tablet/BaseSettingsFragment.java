package app.settings.tablet;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import c.j.a.i_2;

import d.b.a.b.d.p.e_2;
import app.util.h_2;

import app.client.browser.history.HistoryImporter;
import app.search.SearchEngineManager;
import app.settings.dialog.ClearDataDialog;
import app.settings.dialog.ClearHistoryDialog;
import app.client.browser.settings.presenter.BasePresenter;
import app.settings.presenter.SettingsPresenter;
import app.settings.items.AboutAdapter;
import app.settings.items.FontSizeAdapter;
import app.browser.ui.BrowserController;
import app.browser.ui.BrowserFragment;
import app.browser.ui.BrowserScreen;
import app.browser.ui.CitySelectAction;
import app.browser.ui.PopupStack;
import app.client.browser.ui.ScreenView;
import app.browser.ui.ShellDialog;
import app.dialogs.ImportHistoryDialog;
import app.ui.head.HeadMode;
import ui.skin.defaults.DefaultSkin;
import app.cities.CitiesFragment;
import ru.velralin.browser.R;

/**
 * Base for the settings screens: holds the list and the presenter and reacts to the rows. Anything
 * that only rebuilds the list lives in subclasses, since setSettingsAdapter and showSettings here
 * throw.
 */
public class BaseSettingsFragment extends BrowserFragment implements SettingsView {
    public RecyclerView recycler;
    /**
     * Created in T, so it is null until then; most methods cast it to SettingsPresenter.
     */
    public BasePresenter presenter;

    public void handleIntent(Intent intent, ShellDialog dialog, ShellDialog.ButtonType type) {
        v0(intent);
    }

    public void selectSearchEngine(int position) {
        SearchEngineManager.getInstance().selectEngine(position);
    }

    public void showAbout() {
        setTitle(R.string.settings_item_title_about);
        setSettingsAdapter(new AboutAdapter(tabManager, ((DefaultSkin) e_2.a()).listener));
    }

    public void pickBackground() {
        ((BrowserController) getHostActivity().getController())
                .showBackgroundPicker();
    }

    public void showCitySelection() {
        BrowserController controller = (BrowserController) getHostActivity().getController();
        if (!controller.isShowing(CitiesFragment.TAG)) {
            CitySelectAction action = new CitySelectAction(controller, CitiesFragment.TAG);
            controller.navigator.execute(action, true);
        }
    }

    public void clearSiteData() {
        ScreenView screen = tabManager.getScreen();
        ((BrowserScreen) screen).popupStack.addDialog(new ClearDataDialog(getHostActivity()).create());
    }

    public void clearHistory() {
        ScreenView screen = tabManager.getScreen();
        ((BrowserScreen) screen).popupStack.addDialog(new ClearHistoryDialog(getHostActivity()).create());
    }

    public void showDefaultAppDialog() {
        BrowserController controller = (BrowserController) getHostActivity().getController();
        PopupStack stack = controller.getPopupStack();

        ShellDialog.ClickListener listener = (dialog, which) -> ((SettingsPresenter) presenter).openAppSettings();

        ShellDialog.Builder builder = new ShellDialog.Builder();
        builder.title = h_2.D(R.string.default_app_dialog_title);
        builder.message = h_2.D(R.string.default_app_dialog_message);
        builder.positiveText = h_2.D(R.string.ok);
        builder.positiveListener = listener;
        builder.negativeText = h_2.D(R.string.cancel);
        builder.negativeListener = null;

        stack.addDialog(builder.create(stack.context));
    }

    public void showFontSizeSettings() {
        setTitle(R.string.settings_item_title_font_size);
        setSettingsAdapter(new FontSizeAdapter(q(), this::showSettings));
    }

    public void importHistory() {
        BrowserController controller = (BrowserController) tabManager.getController();
        HistoryImporter.getInstance();
        controller.getPopupStack().addDialog(new ImportHistoryDialog(controller.context).create());
    }

    public void launchIntent(Intent intent) {
        i_2 host = this.t_2;
        // Starting an activity needs the host; a detached fragment fails fast here instead of
        // losing the result.
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        // the result comes back to R with request code 6
        host.c(this, intent, 6, null);
    }

    public void openWizard() {
        ((BrowserController) getHostActivity().getController())
                .showWizard();
    }

    @Override
    public void R(int requestCode, int resultCode, Intent data) {
        // Only request code 6 is handled, which matches the code launchIntent passes, so the two
        // numbers must change together.
        if (requestCode == 6) {
            SettingsPresenter settingsPresenter = (SettingsPresenter) presenter;
            settingsPresenter.view.showSettings();
            // The chooser dialog is shown again only below API 24, and only when the presenter
            // reports isAndroidResolver.
            if (settingsPresenter.isAndroidResolver() && Build.VERSION.SDK_INT < 24) {
                settingsPresenter.showChooseDefaultAppDialog();
            }
        }
    }

    public void setTitle(int resource) {
        ScreenView screen = tabManager.getScreen();
        ((BrowserScreen) screen).setTitleMode(HeadMode.TITLE, h_2.D(resource));
    }

    @Override
    public void T(Bundle savedInstanceState) {
        super.T(savedInstanceState);
        // Built before the view exists, so the view setup can already call
        // presenter.view.showSettings.
        presenter = new SettingsPresenter(this, tabManager);
    }

    public void notifyItemChanged(int position) {
        // Redraws a single row in place without rebuilding the list.
        recycler.getAdapter().a_5.d(position, 1, null);
    }

    @Override
    public void V() {
        super.V();
        ((SettingsPresenter) presenter).disposables.dispose();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Flag set before the list is rebound so the current adapter redraws for the new
        // configuration.
        this.E = true;
        setSettingsAdapter(recycler.getAdapter());
    }

    public void setSettingsAdapter(RecyclerView.e_2 adapter) {
        throw null;
    }

    @Override
    public void showSettings() {
        throw null;
    }
}
