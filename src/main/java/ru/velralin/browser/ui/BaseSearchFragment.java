package ru.velralin.browser.ui;

import android.os.Bundle;

import com.quarevel.lib.ui.BaseFragment;

import app.browser.core.host.BrowserHost;
import app.browser.core.host.UiSettings;
import app.browser.core.page.PageController;

/**
 * Base for the browser's overlay fragments; the hosting activity must implement BrowserHost or
 * every getter here throws ClassCastException.
 */
public class BaseSearchFragment extends BaseFragment {

    public PageController pageController;

    public UiSettings getUiSettings() {
        return getBrowserHost().getSettings();
    }

    public BrowserHost getBrowserHost() {
        return (BrowserHost) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageController = getBrowserHost().getPageController();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the fragment stops referencing the host's controller once destroyed; any
        // later callback that reads it will see null.
        pageController = null;
    }
}
