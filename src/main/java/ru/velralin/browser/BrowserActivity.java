/*
 * Gives the old screens the host's UI controller, session settings, RoboSpice request manager and
 * tab manager through one interface, so they never need to cast to a concrete activity.
 */
package ru.velralin.browser;

import com.octo.android.robospice.SpiceManager;

import ru.velralin.browser.engine.TabManager;
import ru.velralin.browser.engine.UiController;
import ru.velralin.browser.session.SessionSettings;

/**
 * The old browser host: the activity that holds the old screens implements it, and they reach it
 * through BaseSearchFragment.getHostActivity().
 */
public interface BrowserActivity {

    UiController getUiController();

    SessionSettings getSessionSettings();

    /**
     * RoboSpice requests of the old start page (SputnikApi) run through this manager.
     */
    SpiceManager getRequestManager();

    TabManager getTabManager();
}
