/*
 * Runs the settings screen for a SettingsPresenter that onCreate creates. It turns the presenter's
 * requests into toolbar titles, dialogs, activity launches and adapter swaps. Sub-screens (About,
 * font size and the search engine list) are shown by building a new adapter and passing it to
 * onAdapterChanged. That method and refreshItems are empty here, so a subclass decides how the
 * RecyclerView takes an adapter and what the main list holds. The presenter field has an interface
 * type but is cast to SettingsPresenter wherever this file uses it, which holds because onCreate
 * assigns one.
 */
package ru.velralin.browser.settings.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;

import shared.base.app.about.common.util.AppInfo;

import java.util.List;

import base.common.core.resources.ResourceStrings;

import app.browser.core.analytics.EventTracker;
import app.browser.core.analytics.LaunchMode;
import app.search.SearchEngineManager;
import app.settings.dialog.ClearHistoryDialog;
import app.settings.dialog.ClearDataDialog;
import app.settings.presenter.SettingsPresenter;
import app.settings.tablet.SettingsView;
import app.settings.items.AboutAdapter;
import app.settings.items.FontSizeAdapter;
import app.settings.items.RadioAdapter;
import app.browser.core.ui.AddFragmentAction;
import app.browser.ui.PopupStack;
import app.browser.ui.ShellDialog;
import app.browser.core.ui.OnboardingController;
import app.browser.core.ui.ScreenController;
import app.browser.core.ui.SearchHost;
import app.browser.core.ui.about.model.AboutInfo;
import app.browser.core.ui.history.ImportHistoryDialogBuilder;
import app.browser.core.ui.search.engines.SearchResult;
import app.browser.core.ui.toolbar.ToolbarElement;

import ru.velralin.browser.R;
import ru.velralin.browser.ui.BaseSearchFragment;
import ru.velralin.browser.ui.city.view.CitiesFragment;

public class CommonSettingsFragment extends BaseSearchFragment implements SettingsView {
    /**
     * Assigned in onCreate and released in onDestroy by clearing its subscriptions. The methods
     * here depend on it being a SettingsPresenter.
     */
    public app.settings.presenter.SettingsView presenter;
    /**
     * Never assigned in this class; a subclass sets it once its view exists, so notifyItemChanged
     * and onConfigurationChanged may only run after that.
     */
    public RecyclerView recyclerView;

    @Override
    public void refreshItems() {
    }

    public void openWizard() {
        OnboardingController onboardingController = (OnboardingController) getPageHost().getOnboardingController();
        onboardingController.openWizard();
    }

    public void openBackground() {
        OnboardingController onboardingController = (OnboardingController) getPageHost().getOnboardingController();
        onboardingController.openBackground();
    }

    /**
     * Looks up the string for resId and puts it in the toolbar's title slot; the screen controller
     * must be a SearchHost or the cast throws.
     */
    public void setToolbarTitle(int resId) {
        ScreenController screenController = pageController.getScreenController();
        ((SearchHost) screenController).setToolbarText(ToolbarElement.TITLE, ResourceStrings.getString(resId));
    }

    public void openWeatherCities() {
        OnboardingController onboardingController = (OnboardingController) getPageHost().getOnboardingController();
        // Queues the cities screen only when no fragment with its tag is already shown, so
        // repeated taps do not stack copies.
        if (!onboardingController.isFragmentShown(CitiesFragment.TAG)) {
            AddFragmentAction action = new AddFragmentAction(onboardingController, CitiesFragment.TAG);
            onboardingController.actionQueue.execute(action, true);
        }
    }

    public void onAdapterChanged(RecyclerView.Adapter adapter) {

    }

    public void showAbout() {
        setToolbarTitle(R.string.settings_item_title_about);

        // The AppInfo result must be an AboutInfo, whose info feeds the About adapter that
        // replaces the current list.
        AboutInfo about = (AboutInfo) AppInfo.get();
        onAdapterChanged(new AboutAdapter(pageController, about.info));
    }

    @Override
    public void showDefaultAppDialog() {
        // Queues a confirmation dialog on the onboarding dialog stack; only OK calls
        // resetDefaultApp, and Cancel carries no listener.
        PopupStack dialogManager = ((OnboardingController) getPageHost().getOnboardingController()).getDialogManager();

        ShellDialog.Builder builder = new ShellDialog.Builder();
        builder.title = ResourceStrings.getString(R.string.default_app_dialog_title);
        builder.message = ResourceStrings.getString(R.string.default_app_dialog_message);
        builder.positiveText = ResourceStrings.getString(R.string.ok);
        builder.positiveListener = (dialog, button) -> ((SettingsPresenter) presenter).resetDefaultApp();
        builder.negativeText = ResourceStrings.getString(R.string.cancel);
        builder.negativeListener = null;

        dialogManager.addDialog(builder.create(dialogManager.context));
    }

    @Override
    public void showChooseDefaultAppDialog(Intent intent) {
        PopupStack dialogManager = ((OnboardingController) getPageHost().getOnboardingController()).getDialogManager();

        ShellDialog.Builder builder = new ShellDialog.Builder();
        builder.title = ResourceStrings.getString(R.string.choose_default_app_dialog_title);
        builder.message = ResourceStrings.getString(R.string.choose_default_app_dialog_message);
        builder.positiveText = ResourceStrings.getString(R.string.ok);
        // OK launches the intent the presenter supplied; this dialog sets no negative button.
        builder.positiveListener = (dialog, button) -> startActivity(intent);

        dialogManager.addDialog(builder.create(dialogManager.context));
    }

    @Override
    public void startDefaultAppChooser(Intent intent) {
        // Request code 6 is the value onActivityResult matches to recognise the chooser's return.
        startActivityForResult(intent, 6);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 6) {
            SettingsPresenter settingsPresenter = (SettingsPresenter) presenter;
            // Rebuilds the list so the default-app row shows the new state; if the resolved
            // default package is still "android" below API 24, the presenter asks for a choice
            // again.
            settingsPresenter.view.refreshItems();
            if (settingsPresenter.getDefaultAppPackage().equals("android") && Build.VERSION.SDK_INT < 24) {
                settingsPresenter.requestDefaultAppChoice();
            }
        }
    }

    public void openFontSizeSettings() {
        setToolbarTitle(R.string.settings_item_title_font_size);

        onAdapterChanged(new FontSizeAdapter(getUiSettings()));
    }

    public void notifyItemChanged(int position) {
        // Rebinds exactly one row at position, and the null payload means a full rebind of that
        // row.
        recyclerView.getAdapter().notifyItemRangeChanged(position, 1, null);
    }

    @Override
    public void showSearchResults(List<SearchResult> items, SearchResult current) {
        setToolbarTitle(R.string.settings_item_title_search);

        // A tap selects the engine by its position in items, and current marks the preselected
        // row.
        RadioAdapter adapter = new RadioAdapter(items, current, position -> SearchEngineManager.getInstance().select(position));
        onAdapterChanged(adapter);
    }


    public void clearSiteData() {
        // Both clear dialogs go through the screen controller's dialog manager, so that controller
        // must be a SearchHost.
        SearchHost host = (SearchHost) pageController.getScreenController();
        host.dialogManager.show(new ClearDataDialog(getPageHost()).getDialog());
    }

    public void clearHistory() {
        SearchHost host = (SearchHost) pageController.getScreenController();
        host.dialogManager.show(new ClearHistoryDialog(getPageHost()).getDialog());
    }

    public void importHistory() {
        OnboardingController onboardingController = (OnboardingController) pageController.getOnboardingController();
        EventTracker tracker = EventTracker.getInstance();
        LaunchMode mode = LaunchMode.START;
        onboardingController.getDialogManager().show(new ImportHistoryDialogBuilder(onboardingController.activity).build());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the adapter already in place back through onAdapterChanged, so the subclass
        // rebinds it for the new configuration and keeps its saved scroll state.
        onAdapterChanged(recyclerView.getAdapter());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new SettingsPresenter(this, pageController);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((SettingsPresenter) presenter).subscriptions.clear();
    }
}
