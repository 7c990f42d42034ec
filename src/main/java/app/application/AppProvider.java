package app.application;

import app.shared.lib.core.AppStateManager;
import app.shared.lib.core.ConfigStore;
import app.shared.lib.core.InputMethodHelper;

/**
 * Gives access to the application-wide stores that MainApplication creates in onCreate.
 */
public interface AppProvider {

    AppStateManager getConfigManager();

    ConfigStore getConfigStore();

    InputMethodHelper getPreferenceStore();
}
