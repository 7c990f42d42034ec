/*
 * Builds a new tab from a request whose fields are filled in one by one and then finished by
 * create. create picks privacy, start-page loading and the insertion position, adds the tab
 * through the tab manager, and may select it. It then links the tab to its parent and loads the
 * url. It may also show the new-tab onboarding once and a header hint on first launch.
 */
package app.browser.core;

import app.util.BrowserUtils;

import app.analytics.ClickSource;

import app.ui.head.HeadPresenter;
import app.ui.onboarding.OnboardingManager;
import app.ui.onboarding.OnboardingOverlay;
import app.browser.ui.BrowserController;
import app.browser.ui.BrowserScreen;

import ru.velralin.browser.R;

/**
 * Class responsible for creating new tabs
 */
public class TabCreator {

    public BrowserActivity host;

    public TabCreator(BrowserActivity host) {
        this.host = host;
    }

    public static class TabCreateRequest {
        public BrowserActivity host;

        public Tab tab;
        public boolean foreground;
        public String url;
        public ClickSource source;

        public boolean isPrivate;
        public boolean openedFromLink;
        public boolean loadStartPage;
        public boolean loadStartPageSet;
        public int position = -1;

        public TabCreateRequest(BrowserActivity host) {
            this.host = host;
        }

        public Tab create() {
            // A tab is private only when it has a parent tab and incognito is on; without a parent
            // it opens as a normal tab, whatever isPrivate held before.
            isPrivate = tab != null && host.preferences.incognito;

            // Without setLoadStartPage, the start page loads only when no url is given.
            if (!loadStartPageSet) {
                loadStartPage = url == null;
            }

            // -1 means unset, so the tab is inserted just after the current tab. Example: current
            // index 2 gives position 3, and with no current tab (index -1) the tab goes first at
            // 0.
            if (position == -1) {
                position = host.tabManager.currentIndex + 1;
            }

            Tab newTab = host.tabManager.addTab(null, isPrivate, position);
            if (loadStartPage) {
                // The start page is requested before any given url, so when both are set the url
                // is loaded last.
                newTab.loadUrl("http://127.0.0.2:8081/a", null);
            }
            if (foreground) {
                host.selectTab(newTab);
            }
            if (tab != null && tab != newTab) {
                tab.addChildTab(newTab);
            }
            if (url != null) {
                host.loadUrl(newTab, url, source);
            }

            // show the new tab onboarding once, when a second tab appears
            boolean onboardingShown;
            OnboardingManager onboarding;
            // The flag is written to preferences and also kept in memory, so the overlay shows at
            // most once even before the asynchronous apply lands; it also needs at least two tabs.
            if (host.tabManager.tabCount() > 1 && !(onboarding = host.onboarding).preferences.getBoolean("newtab", false)
                    && !onboarding.shown) {
                onboarding.shown = true;
                onboarding.preferences.edit().putBoolean("newtab", true).apply();
                (onboarding.overlay = new OnboardingOverlay(onboarding.engine, onboarding))
                        .show(R.layout.ui_onboarding_new_tab);
                onboardingShown = true;
            } else {
                onboardingShown = false;
            }

            // The keyboard opens only for a blank tab with no parent, when the user enabled it and
            // no onboarding covers the screen.
            newTab.autoFocus = !onboardingShown && url == null && tab == null && host.preferences.keyboardOnNewTab;

            ((BrowserScreen) host.screen).updateTabCount();
            BrowserScreen screen = (BrowserScreen) host.screen;
            // On first launch, outside the wizard, the header hint waits for a layout pass of its
            // anchor view so it is placed against measured bounds.
            if (host.launchStats.firstLaunch
                    && !((BrowserController) screen.getHost()).isTopFragment("wizard_fragment")) {
                HeadPresenter headPresenter = (HeadPresenter) screen.head;
                BrowserUtils.addGlobalLayoutListener(headPresenter.anchorView, () -> headPresenter.showHint());
            }

            return newTab;
        }

        /**
         * Fixes loadStartPage so create no longer derives it from url; returns this for chaining.
         */
        public TabCreateRequest setLoadStartPage(boolean value) {
            loadStartPage = value;
            loadStartPageSet = true;
            return this;
        }
    }
}
