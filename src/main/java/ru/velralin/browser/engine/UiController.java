/*
 * Contract through which UI parts reach the browser's tabs, web views, page loading, panels, saved
 * pages, readability, bookmarks and modes. The tab switcher uses it to list tabs, read the current
 * one, open blank or incognito tabs, and close and activate tabs. Any caller that keeps indexes
 * into getTabs depends on the order of that list.
 */
package ru.velralin.browser.engine;

import android.app.Activity;
import android.webkit.WebView;

import java.util.List;

import ru.velralin.browser.BrowserActions;
import ru.velralin.browser.common.UserModule;
import ru.velralin.browser.readability.ReadabilityDataItem;
import ru.velralin.browser.savepages.SavedPageInfo;
import ru.velralin.browser.statistics.SputnikStatsConst;

public interface UiController {

    UserModule getUserModule();

    void attachSubWindow(Tab tab);

    void removeSubWindow(Tab tab);

    WebView getCurrentTopWebView();

    WebView getCurrentWebView();

    UI getUi();

    /**
     * The tab switcher passes false for isActiveFromCreated when the user picks an existing tab.
     */
    void setActiveTab(Tab tab, boolean isActiveFromCreated);

    Tab getCurrentTab();

    Tab openTabInParent(String url);

    Tab openTab(String url, boolean incognito, boolean setActive,
                       boolean useCurrent, SputnikStatsConst.StatsOpenLinkType openLinkType);

    Activity getActivity();

    void endActionMode();

    Tab openIncognitoTab();

    Tab openBlankTab();

    /**
     * The tab switcher checks getTabs after this call and opens a blank tab itself when none
     * remain.
     */
    void closeTab(Tab tab);

    void closeCurrentTab();

    TabControl getTabControl();

    /**
     * The tab switcher maps carousel positions to this list by subtracting its adapter's start
     * offset, so the list order is what the user sees.
     */
    List<Tab> getTabs();

    void closeNoSecurityTabs();

    void closeOtherTabs();

    boolean switchToTab(Tab tab);

    boolean isInCustomActionMode();

    void onBackKey();

    void loadUrl(Tab tab, String url, SputnikStatsConst.StatsOpenLinkType openLinkType);

    void showPageInfo();

    void loadUrlFromContext(String url, SputnikStatsConst.StatsOpenLinkType openLinkType);

    void loadSavedPage(SavedPageInfo pageInfo);

    void stopLoading();

    void onSaveBookmarkStart(String mCurrentUrl, boolean fromMenu);

    void onSavePageStart();

    void onReadabilityStart();

    void onSavePageConfirmed(String fileName);

    void loadReadabilityItem(ReadabilityDataItem item);

    void updateIncognitoMode(boolean isInPrivateModeBrowserOn);

    void updateChildMode(boolean isChildModeActive, String userId);

    void showCitySelect();

    /**
     * page is the ordinal of a SettingsPage.
     */
    void showSettingsPage(int page);

    /**
     * Closes the panel (history, bookmarks, dialog) shown over the page.
     */
    void closePanel();

    boolean isContentPanelOpen();

    void openContentPanel();

    /**
     * Refreshes the favorites shown outside the bookmarks list.
     */
    void updateFavorites();

    /**
     * Bookmarks the current tab; userEdited tells whether title replaces the page's own title.
     */
    void addBookmark(String title, boolean favorite, boolean userEdited);

    /**
     * Ends the first-run tooltips.
     */
    void hideTooltips();

    BrowserActions getBrowserActions();
}
