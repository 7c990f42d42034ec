/*
 * Interface for reaching the three helper objects the application holds, implemented by
 * MainApplication.
 */
package app.application;

import app.util3.AppStateManager;
import app.util3.ConfigStore;
import app.util3.InputMethodHelper;

public interface AppProvider {

    AppStateManager getConfigManager();

    ConfigStore getConfigStore();

    InputMethodHelper getPreferenceStore();
}
