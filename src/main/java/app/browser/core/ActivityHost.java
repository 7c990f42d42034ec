/*
 * Declares what the browser's screens may ask of their host: the activity and context, settings,
 * the tab manager, the stores, and commands on tabs, navigation, bookmarks, downloads and windows.
 * BrowserActivity implements it, so screens reach tabs and stores without depending on the
 * activity class.
 */
package app.browser.core;

import android.content.Context;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import app.analytics.ClickSource;
import app.browser.ui.DialogMarker;
import app.browser.ui.DialogTag;
import app.database.MainDbHelper;
import app.di.AppDependencies;
import app.di.UserSettings;
import app.download.db.DownloadRequest;
import app.download.manager.DownloadManager2;

import ru.velralin.browser.ui.bookmarks.Bookmark;
import ru.velralin.browser.ui.bookmarks.BookmarkFolder;

/**
 * The browser as the screens see it: its tabs, stores and the actions they ask of it.
 */
public interface ActivityHost {

    /**
     * While forceDefault is set the bars use the default theme instead of the page colors.
     */
    class ThemeState {
        public boolean forceDefault;
    }

    FragmentActivity getActivity();

    Context getContext();

    AppDependencies getDependencies();

    DialogMarker getController();

    DialogTag getScreen();

    UserSettings getSettings();

    ThemeState getThemeState();

    TabManager getTabManager();

    /**
     * In BrowserActivity this is the tab manager's own list rather than a copy, so changes to it
     * change the open tabs.
     */
    List<Tab> getTabs();

    /**
     * Null when no tab is open; BrowserActivity's own callers check for that before use.
     */
    Tab getCurrentTab();

    WebView getWebView();

    BookmarkStore getBookmarkStore();

    HistoryDatabase getHistoryDatabase();

    MainDbHelper getDbHelper();

    DownloadManager2 getDownloadManager();

    ScreenshotStore getThumbnailStore();

    UserAgentManager getDesktopModeManager();

    boolean isHomePage();

    boolean isOverlayShown();

    /**
     * The caller fills in the returned request (url, position, foreground), and it takes effect
     * only when its create() is called.
     */
    TabCreator.TabCreateRequest newTabRequest();

    /**
     * BrowserActivity ignores an index with no tab.
     */
    void selectTab(int index);

    void closeTab(int index);

    void closeAllTabs();

    /**
     * @return the index the last closed tab was reopened at, or -1 when there is none
     */
    int restoreLastTab();

    /**
     * Opens typed or suggested text in the current tab: a url as it is, anything else as a search.
     */
    void openUrl(String text, boolean fromSuggest);

    void loadUrl(Tab tab, String url, ClickSource source);

    void reload();

    void goBack();

    void stopLoading();

    void setTextZoom(int textZoom);

    void setFullscreen(boolean fullscreen);

    /**
     * When titleChanged is false, BrowserActivity stores the page's own title and ignores the one
     * passed in.
     */
    void addBookmark(String title, boolean titleChanged, BookmarkFolder folder, boolean toStartPage);

    void updateBookmark(Bookmark bookmark, BookmarkFolder folder, String title, boolean titleChanged);

    void removeBookmark(String url);

    void savePage();

    void openBookmarks();

    void openHistory();

    void openDownloads();

    void showTabs();

    void showWizard();

    void showOmnibox();

    void showStartScreen();

    void startVoiceSearch(String title);

    void onFloatingButtonTap();

    void onTabShown(Tab tab);

    void onTabRemoved(Tab tab);

    void onHideCustomView();

    void startDownload(DownloadRequest request);

    void importHistory();

    void rateApp(int rating);

    void startUpdate();

    void exit();
}
