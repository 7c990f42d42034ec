/*
 * Base fragment whose host activity must implement AppDependencies: onCreate caches the
 * ActivityHost from getPreferencesHolder, and getBrowserState fetches UserSettings on each call;
 * any other host makes the casts throw ClassCastException.
 */
package app.browser.ui;

import android.os.Bundle;

import app.ui.DialogHandle;

import app.browser.core.ActivityHost;
import app.di.AppDependencies;
import app.di.UserSettings;

/**
 * A DialogHandle that gives access to the host activity's dependencies.
 */
public class BrowserFragment extends DialogHandle {

    public ActivityHost tabManager;

    public AppDependencies getHostActivity() {
        return (AppDependencies) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialize tabManager
        tabManager = getHostActivity().getPreferencesHolder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the destroyed fragment keeps no reference to the host object.
        tabManager = null;
    }

    public UserSettings getBrowserState() {
        return getHostActivity().getUserSettings();
    }

}
