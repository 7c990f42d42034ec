/*
 * Lists what settings code needs from its host: the activity, a navigator, user settings and an
 * ActivityHost. getConfigManager() comes through AppProvider.
 */
package app.di;

import app.application.AppProvider;
import app.browser.core.ActivityHost;
import app.browser.ui.DialogMarker;

public interface AppDependencies extends AppProvider {

    androidx.fragment.app.FragmentActivity getActivity();

    DialogMarker getNavigator();

    UserSettings getUserSettings();

    ActivityHost getPreferencesHolder();
}
