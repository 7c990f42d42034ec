/*
 * Gives the overlay fragments shared accessors that cast the hosting activity to whichever
 * interface a caller needs and forward to its modules or settings. onCreate fills pageController
 * from the host's preferences holder and onDestroy clears it, so subclasses can use pageController
 * only between those two callbacks.
 */
package ru.velralin.browser.ui;

import android.os.Bundle;

import com.quarevel.lib.module.ClipboardModule;
import com.quarevel.lib.module.InputModule;
import com.quarevel.lib.module.SharedModule;
import com.quarevel.lib.module.VolleyModule;
import com.quarevel.lib.ui.BaseFragment;

import app.browser.core.ActivityHost;
import app.di.AppDependencies;
import app.di.UserSettings;

import ru.velralin.browser.BrowserActivity;
import ru.velralin.browser.ISearch;
import ru.velralin.browser.common.UserModule;
import ru.velralin.browser.engine.UiController;
import ru.velralin.browser.session.SessionSettings;
import ru.velralin.browser.util.Settings;

/**
 * Base for the browser's overlay fragments; the hosting activity must implement AppDependencies or
 * every getter here throws ClassCastException. The older screens reach their host through
 * getSearch() (an ISearch activity) or getHostActivity() (a BrowserActivity).
 */
public class BaseSearchFragment extends BaseFragment {

    /**
     * Set after super.onCreate and set back to null after super.onDestroy; view callbacks and
     * click listeners in subclasses read it without a null check.
     */
    public ActivityHost pageController;

    public UserSettings getUiSettings() {
        return getBrowserHost().getUserSettings();
    }

    /**
     * getActivity() returns null while the fragment is detached, and the cast lets that null
     * through, so the failure shows up as a NullPointerException in the caller's next call.
     */
    public AppDependencies getBrowserHost() {
        return (AppDependencies) getActivity();
    }

    public ISearch getSearch() {
        return (ISearch) getActivity();
    }

    /**
     * Each module getter below casts the host through getSearch() on every call, so the host must
     * also implement ISearch.
     */
    public UserModule getUserModule() {
        return getSearch().getUserModule();
    }

    public UiController getUiController() {
        return getSearch().getUiController();
    }

    public InputModule getInputModule() {
        return getSearch().getInputModule();
    }

    public SharedModule getSharedModule() {
        return getSearch().getSharedModule();
    }

    public ClipboardModule getClipboardModule() {
        return getSearch().getClipboardModule();
    }

    public VolleyModule getVolleyModule() {
        return getSearch().getVolleyModule();
    }

    protected BrowserActivity getHostActivity() {
        return (BrowserActivity) getActivity();
    }

    /**
     * Requires the host to be a BrowserActivity, which is stricter than the AppDependencies that
     * onCreate needs.
     */
    public SessionSettings getSessionSettings() {
        return getHostActivity().getSessionSettings();
    }

    /**
     * Comes from the Settings singleton rather than from the host, so it does not depend on the
     * fragment being attached.
     */
    public Settings getSettings() {
        return Settings.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageController = getBrowserHost().getPreferencesHolder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pageController = null;
    }
}
