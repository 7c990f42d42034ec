/*
 * Declares the commands that menus and settings screens call on the host: screens to open,
 * bookmark and feedback actions, and two queries about the current page.
 */
package ru.velralin.browser;

/**
 * Browser commands that the host offers to its menus and settings screens.
 */
public interface BrowserActions {

    void showBookmarks();

    void showSavedPages();

    void showHistory();

    void showSettings();

    void showDownloads();

    void addBookmark();

    void rateApp();

    void onFeedback();

    /**
     * isShowForceUi shows the import dialog even when it was already offered once.
     */
    void showImportHistory(boolean isShowForceUi);

    void showAbout();

    void showMoreApps();

    boolean isPageLoaded();

    boolean isHomePage();
}
