/*
 * Declares the browser's window switching operations: showing and hiding the main tab, search tab
 * and suggest windows, opening screens such as bookmarks, history, downloads, gallery and saved
 * pages, and querying the current state. Implementers decide what each call shows, and the
 * interface itself holds no state.
 */
package ru.velralin.browser;

import java.util.ArrayList;

import ru.velralin.browser.data.BaseResult;

public interface IWindows {

    /** Скрыть окошко главной вкладки */
    void hideMainTabWindow();

    /** Скрыть окошко вкладки результатов */
    void hideSearchTabWindow();

    /** Скрыть окно саджеста, если оно открыто */
    void hideSuggest();

    boolean isCurrentState(String pCurrentState);
    boolean isMainTabVisible();
    boolean isWebState();
    boolean onBackState();
    void openWebState();
    void showAbout();
    void showAddBookmark();
    void showBookmarksList();
    void showDownloadList();
    void showGallery(ArrayList<BaseResult> results,int position);
    void showHistoryList();
    void showImportHistoryDialog(boolean isShowForceUi);
    boolean showMainTabWindow();
    void showMoreApps();
    void showReadabilityList();
    void showSaveDialog();
    void showSavedPages();
    void showSearchTabWindow(String query, boolean nosplash);
    void showSettings();
    void showSuggest(String string);
    void showTabs();
    void showTooltips();
}
