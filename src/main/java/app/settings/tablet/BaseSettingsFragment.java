/*
 * Hosts the settings screens inside the browser shell: each public method is an action a settings
 * row or the presenter can trigger, such as swapping the list adapter for a sub-screen, pushing a
 * dialog onto a popup stack, or opening another browser screen through the host's navigator. The
 * presenter is built in onCreate from this fragment and the tab manager, and every method that
 * reaches it depends on onCreate having run. Intents sent with launchIntent come back through
 * onActivityResult, which rebuilds the list and may ask again about the default app. onDestroy
 * releases the presenter's subscriptions.
 */
package app.settings.tablet;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import app.util.BrowserUtils;

import app.search.SearchEngineManager;
import app.settings.dialog.ClearDataDialog;
import app.settings.dialog.ClearHistoryDialog;
import app.settings.presenter.SettingsPresenter;
import app.settings.items.AboutAdapter;
import app.settings.items.FontSizeAdapter;
import app.browser.ui.BrowserController;
import app.browser.ui.BrowserFragment;
import app.browser.ui.BrowserScreen;
import app.browser.ui.CitySelectAction;
import app.browser.ui.PopupStack;
import app.browser.ui.ShellDialog;
import app.di.ActionTypes;
import app.dialogs.ImportHistoryDialog;
import app.ui.head.HeadMode;
import ui.skin.defaults.DefaultSkin;
import app.cities.CitiesFragment;
import ru.velralin.browser.R;

public class BaseSettingsFragment extends BrowserFragment implements SettingsView {
    public RecyclerView recycler;
    /**
     * Created in onCreate, so it is null until then; most methods cast it to SettingsPresenter.
     */
    public app.settings.presenter.SettingsView presenter;

    /**
     * Starts the intent directly; the dialog and button type are not used here.
     */
    public void handleIntent(Intent intent, ShellDialog dialog, ShellDialog.ButtonType type) {
        startActivity(intent);
    }

    public void selectSearchEngine(int position) {
        SearchEngineManager.getInstance().selectEngine(position);
    }

    public void showAbout() {
        setTitle(R.string.settings_item_title_about);
        // The about list gets the listener of the first entry in ActionTypes.skins, which must be
        // a DefaultSkin or the cast fails.
        setSettingsAdapter(new AboutAdapter(tabManager, ((DefaultSkin) ActionTypes.skins[0]).listener));
    }

    public void pickBackground() {
        ((BrowserController) getHostActivity().getNavigator())
                .showBackgroundPicker();
    }

    public void showCitySelection() {
        BrowserController controller = (BrowserController) getHostActivity().getNavigator();
        // The push is skipped when the city list is already the top fragment, so repeated taps do
        // not stack copies of it.
        if (!controller.isTopFragment(CitiesFragment.TAG)) {
            CitySelectAction action = new CitySelectAction(controller, CitiesFragment.TAG);
            controller.backStack.push(action, true);
        }
    }

    /**
     * Both clear dialogs go onto the popup stack of the current screen, which must be a
     * BrowserScreen.
     */
    public void clearSiteData() {
        ((BrowserScreen) tabManager.getScreen()).popupStack.addDialog(new ClearDataDialog(getHostActivity()).getDialog());
    }

    public void clearHistory() {
        ((BrowserScreen) tabManager.getScreen()).popupStack.addDialog(new ClearHistoryDialog(getHostActivity()).getDialog());
    }

    public void showDefaultAppDialog() {
        BrowserController controller = (BrowserController) getHostActivity().getNavigator();
        PopupStack stack = controller.getView();

        // Only the OK button acts, asking the presenter to open the app settings; cancel is given
        // no listener.
        ShellDialog.OnButtonClickListener listener = (dialog, which) -> ((SettingsPresenter) presenter).openAppSettings();

        ShellDialog.Builder builder = new ShellDialog.Builder();
        builder.title = BrowserUtils.getStringById(R.string.default_app_dialog_title);
        builder.message = BrowserUtils.getStringById(R.string.default_app_dialog_message);
        builder.positiveText = BrowserUtils.getStringById(R.string.ok);
        builder.positiveListener = listener;
        builder.negativeText = BrowserUtils.getStringById(R.string.cancel);
        builder.negativeListener = null;

        // The dialog is built with the popup stack's own context and shown by adding it to that
        // same stack.
        stack.addDialog(builder.create(stack.context));
    }

    public void showFontSizeSettings() {
        setTitle(R.string.settings_item_title_font_size);
        setSettingsAdapter(new FontSizeAdapter(getBrowserState(), this::showSettings));
    }

    public void importHistory() {
        // Reaches the controller through the tab manager rather than the host navigator, and
        // builds the import dialog with the controller's host.
        BrowserController controller = (BrowserController) tabManager.getController();
        controller.getView().addDialog(new ImportHistoryDialog(controller.host).getDialog());
    }

    public void launchIntent(Intent intent) {
        // the result comes back to onActivityResult with request code 6
        startActivityForResult(intent, 6);
    }

    public void openWizard() {
        ((BrowserController) getHostActivity().getNavigator())
                .showWizard();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 6 matches launchIntent. The list is rebuilt so that rows whose content is chosen at
        // build time reflect the change. Below Android N (API 24), the presenter's choose-default
        // dialog is shown again when isAndroidResolver is true.
        if (requestCode == 6) {
            SettingsPresenter settingsPresenter = (SettingsPresenter) presenter;
            settingsPresenter.view.showSettings();
            if (settingsPresenter.isAndroidResolver() && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                settingsPresenter.showChooseDefaultAppDialog();
            }
        }
    }

    /**
     * Switches the head of the current screen, which must be a BrowserScreen, into title mode with
     * the resolved string.
     */
    public void setTitle(int resource) {
        ((BrowserScreen) tabManager.getScreen()).setTitleMode(HeadMode.TITLE, BrowserUtils.getStringById(resource));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new SettingsPresenter(this, tabManager);
    }

    public void notifyItemChanged(int position) {
        // The recycler must already have an adapter, and the position refers to the adapter
        // currently shown.
        recycler.getAdapter().notifyItemChanged(position);
    }

    @Override
    public void onDestroy() {
        // After the parent's teardown, the presenter's disposables are unsubscribed.
        super.onDestroy();
        ((SettingsPresenter) presenter).disposables.unsubscribe();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The current adapter is rebound so it redraws for the new configuration.
        super.onConfigurationChanged(newConfig);
        setSettingsAdapter(recycler.getAdapter());
    }

    public void setSettingsAdapter(RecyclerView.Adapter adapter) {
        throw null;
    }

    @Override
    public void showSettings() {
        throw null;
    }
}
