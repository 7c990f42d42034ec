/*
 * Does the browser's work for MainActivity. The activity forwards its lifecycle, intents, menus,
 * keys and results here, and the screens call back through ActivityHost. Tabs live in TabManager,
 * and selectTab, closeTab and showPage keep the manager's current index, the BrowserScreen's
 * current tab, the start page view and each tab's bookmark status in step. Stores are built on
 * first use by their getters, and changes to bookmarks, thumbnails and picker results are pushed
 * onto shared subjects and relays from the app component. screen must be set before any
 * screen-facing call, since most methods cast it without a null check.
 */
package app.browser.core;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.speech.RecognizerIntent;
import android.util.Patterns;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adblock.AdBlocker;
import app.adblock.AdBlocker2;
import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.analytics.ClickSource;
import app.browser.EncodingCallback;
import app.browser.SavedPageManager;
import app.browser.ui.BrowserController;
import app.browser.ui.BrowserDialog;
import app.browser.ui.BrowserScreen;
import app.browser.ui.DialogMarker;
import app.browser.ui.DialogTag;
import app.database.MainDbHelper;
import app.di.AppDependencies;
import app.di.DaggerAppComponent;
import app.di.LaunchStats;
import app.di.UserSettings;
import app.download.db.DownloadRequest;
import app.download.manager.DownloadManager2;
import app.history.importer.BrowserDataImporter;
import app.main.style.UrlUtils;
import app.search.SearchEngineManager;
import app.ui.dialog.BookmarkStatusHolder;
import app.ui.head.HeadPresenter;
import app.ui.onboarding.OnboardingManager;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.app.MainActivity;
import ru.velralin.browser.ui.bookmarks.Bookmark;
import ru.velralin.browser.ui.bookmarks.BookmarkFolder;
import ru.velralin.browser.ui.bookmarks.Favourite;

/**
 * MainActivity's delegate: owns the tabs and the stores behind them, takes the activity's
 * lifecycle and input, and carries out what the screens ask of the browser.
 */
public class BrowserActivity implements ActivityCallbacks, ActivityHost, HistoryTaskListener {

    /**
     * Request code for the speech recognizer; onActivityResult reads voice results only under this
     * code.
     */
    public static final int REQUEST_VOICE_SEARCH = 1;

    public final MainActivity activity;
    /**
     * The activity itself serves as the dependency provider, and getController takes its navigator
     * from it.
     */
    public final AppDependencies dependencies;
    public final UserSettings preferences;
    public final OnboardingManager onboarding;
    /**
     * The BrowserScreen, set by MainActivity right after construction.
     */
    public DialogTag screen;
    public LaunchStats launchStats;
    public final TabManager tabManager;
    public final WebViewFactory webViewFactory;
    public final DownloadManager2 downloadManager;
    /**
     * An anonymous subclass that overrides nothing, so startDownload runs DownloadHandler's own
     * startDownload.
     */
    public final DownloadHandler downloadHandler = new DownloadHandler() {};
    /**
     * Receives the focus-node message that onContextItemSelected sends for a context menu choice.
     */
    public final MessageHandler messageHandler = new MessageHandler(this);
    public final ScreenshotStore thumbnailStore;
    public final ThemeState themeState = new ThemeState();
    public final ThumbnailLoader thumbnailLoader;
    public PowerManager.WakeLock wakeLock;
    /**
     * These stay null until their getters first build them, so other code reads them through
     * getBookmarkStore, getHistoryDatabase and getDbHelper.
     */
    public BookmarkStore bookmarkStore;
    public HistoryDatabase historyDatabase;
    public MainDbHelper dbHelper;

    /**
     * Address and place of the last closed tab, for restoreLastTab.
     */
    public String closedTabUrl;
    /**
     * Only one closed tab is remembered: each closeTab overwrites it, and restoreLastTab clears
     * the url.
     */
    public int closedTabIndex;

    public BrowserActivity(MainActivity activity) {
        this.activity = activity;
        this.dependencies = activity;
        this.preferences = activity.getUserSettings();
        this.onboarding = activity.onboardingManager;
        this.webViewFactory = new WebViewFactory(activity);
        this.tabManager = new TabManager(this);
        this.downloadManager = new DownloadManager2(this);
        // Tab screenshots are stored under the app's cache directory.
        this.thumbnailStore = new ScreenshotStore(activity.getCacheDir().getPath());
        // Start page tiles and history rows are opened through this subscription.
        this.thumbnailLoader = new ThumbnailLoader(this);
    }

    public static void copyToClipboard(BrowserActivity host, String text) {
        ClipboardManager clipboard = (ClipboardManager) host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text also serves as the clip's label.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }

    // ActivityCallbacks

    /**
     * Starts loading the ad block rules, counts the launch, then brings back the saved tabs or
     * opens the first tab on the start page.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AdBlocker.INSTANCE.initialize(activity.getApplicationContext(), null);
        launchStats = new LaunchStats(this);
        int versionCode;
        try {
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup falls back to the stored code, so it never looks like an update.
            versionCode = launchStats.lastVersionCode;
        }
        // A new version starts the count since the last update again; the first install does not.
        int sinceUpdate = launchStats.lastVersionCode != -1 && launchStats.lastVersionCode != versionCode
                ? 0 : launchStats.sessionsSinceUpdate;
        // With a stored code of 41 and 12 sessions since the update, launching 42 stores 1 and
        // launching 41 again stores 13; a stored -1 keeps counting from sessionsSinceUpdate.
        launchStats.preferences.edit()
                .putInt("LAST_VERSION_CODE", versionCode)
                .putInt("APP_SESSIONS", launchStats.appSessions + 1)
                .putInt("APP_SESSIONS_FROM_LAST_UPDATE", sinceUpdate + 1)
                .apply();

        // A recreated activity gets back the tabs the one before it saved, each with its pages.
        long[] ids = savedInstanceState == null ? null : savedInstanceState.getLongArray("tabs");
        if (ids != null) {
            for (long id : ids) {
                // Ids whose bundle is missing are skipped, so fewer tabs than ids may come back;
                // each is added at the end, which keeps the saved order.
                if (tabManager.hasSavedTab(id, savedInstanceState)) {
                    tabManager.addTab(savedInstanceState.getBundle(Long.toString(id)),
                            tabManager.wasPrivate(id, savedInstanceState), tabManager.tabCount());
                }
            }
            // The saved index is -1 when no tab was current, and getInt gives 0 when the key is
            // absent; both end on the first tab.
            selectTab(Math.max(savedInstanceState.getInt("currentTab"), 0));
        }
        // With "start with a new tab" set, a new tab opens in front of the ones brought back.
        if (tabManager.tabCount() == 0 || preferences.longTimeNewTab) {
            // Foreground makes the new tab current and shown, in front of any restored ones.
            TabCreator.TabCreateRequest request = newTabRequest();
            request.foreground = true;
            request.create();
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        Tab tab = getCurrentTab();
        // The resumed flag keeps WebView.onResume from running twice on the same tab; a tab
        // without a WebView is skipped.
        if (tab != null && !tab.resumed && tab.webView != null) {
            tab.resumed = true;
            tab.webView.onResume();
        }
    }

    @Override
    public void onPause() {
        Tab tab = getCurrentTab();
        if (tab != null) {
            // Only the current tab is paused here.
            tab.pause();
        }
    }

    @Override
    public void onStop() {
        Tab tab = getCurrentTab();
        if (tab != null) {
            // The current tab's picture is saved when the activity stops, so its thumbnail is up
            // to date afterwards.
            saveThumbnail(tab);
        }
        // The blocked count of all time is read back by the next start's ad blocker.
        AdBlocker2 engine = AdBlocker.INSTANCE.engine;
        engine.prefs.edit().putInt("SHARED_PREFS_AD_BLOCKED_ALL", engine.blockedCount).apply();
    }

    @Override
    public void onDestroy() {
        // The thumbnail subscription is dropped before the tabs are cleared, so it delivers
        // nothing about tabs that are going away.
        thumbnailLoader.subscription.unsubscribe();
        tabManager.clearTabs();
    }

    /**
     * Keeps each tab's page history under its id, as TabManager.hasSavedTab reads it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        long[] ids = new long[tabManager.tabCount()];
        for (int i = 0; i < ids.length; i++) {
            Tab tab = tabManager.tabAt(i);
            ids[i] = tab.id;
            Bundle tabState = new Bundle();
            // A live WebView writes its back/forward list into the bundle. A tab without one
            // passes on the state it was restored from, so an unloaded tab survives a second
            // recreation.
            if (tab.webView != null) {
                tab.webView.saveState(tabState);
            } else if (tab.savedState != null) {
                tabState.putAll(tab.savedState);
            }
            // The private flag travels in the same bundle as the page state, keyed by the tab id.
            tabState.putBoolean("privateBrowsingEnabled", tab.privateBrowsing);
            outState.putBundle(Long.toString(tab.id), tabState);
        }
        // ids follow tab order, which onCreate keeps when it adds the tabs back.
        outState.putLongArray("tabs", ids);
        outState.putInt("currentTab", tabManager.currentIndex);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ((BrowserScreen) screen).onConfigChanged(newConfig);
    }

    /**
     * A long press on a page's link or image offers what the message handler does with it.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // A view that is not a WebView gives no hit result and so no menu items.
        WebView.HitTestResult result = v instanceof WebView ? ((WebView) v).getHitTestResult() : null;
        int type = result == null ? WebView.HitTestResult.UNKNOWN_TYPE : result.getType();
        // An image inside a link counts as both. SRC_IMAGE_ANCHOR_TYPE gets the five link items
        // plus "view image", while "save image" is added only for a bare IMAGE_TYPE. A linked
        // image therefore has a single download item, the link's.
        boolean link = type == WebView.HitTestResult.SRC_ANCHOR_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE;
        boolean image = type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE;
        if (link) {
            menu.add(0, R.id.open_newtab_context_menu_id, 0, R.string.open_in_new_tab);
            menu.add(0, R.id.open_background_tab_context_menu_id, 0, R.string.open_in_background);
            menu.add(0, R.id.copy_link_context_menu_id, 0, R.string.copy_link);
            menu.add(0, R.id.select_text_menu_id, 0, R.string.copy_link_text);
            menu.add(0, R.id.download_context_menu_id, 0, R.string.save_link);
        }
        if (image) {
            menu.add(0, R.id.view_image_context_menu_id, 0, R.string.view_image);
        }
        if (type == WebView.HitTestResult.IMAGE_TYPE) {
            menu.add(0, R.id.download_context_menu_id, 0, R.string.save_image);
        }
    }

    /**
     * The WebView fills in the pressed link's url, title and src and hands the item to the
     * message handler.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        WebView webView = getWebView();
        if (webView == null) {
            return false;
        }
        // The WebView goes in the message's obj map so the handler knows which view the menu was
        // for; arg1 carries the chosen item's id.
        HashMap<String, WebView> focusNodeMap = new HashMap<>();
        focusNodeMap.put("webview", webView);
        webView.requestFocusNodeHref(messageHandler.obtainMessage(102, item.getItemId(), 0, focusNodeMap));
        // Reports the choice as handled at once; the work runs when the WebView sends the message
        // back.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        onReceiveIntent(intent);
    }

    /**
     * Opens the address or search a VIEW or SEARCH intent brings, the page of a shortcut or of the
     * quick-access notification (URL extra) and the link of a push notification, whose opening is
     * counted with its topic; the plain launcher intent opens nothing.
     */
    @Override
    public void onReceiveIntent(Intent intent) {
        String action = intent.getAction();
        // Checked in this order, so an intent carrying both a VIEW address and extras opens only
        // the address; a VIEW intent without data falls through to the extras.
        if (Intent.ACTION_VIEW.equals(action) && intent.getData() != null) {
            openIntentUrl(intent.getDataString());
        } else if ((Intent.ACTION_SEARCH.equals(action) || Intent.ACTION_WEB_SEARCH.equals(action))
                && intent.getStringExtra(SearchManager.QUERY) != null) {
            openIntentUrl(intent.getStringExtra(SearchManager.QUERY));
        } else if (intent.getStringExtra("URL") != null) {
            openIntentUrl(intent.getStringExtra("URL"));
        } else if (intent.getStringExtra("link") != null) {
            HashMap<String, String> params = new HashMap<>();
            // Topic fields are added only when the push carries a topic id; the event is logged
            // either way.
            if (intent.hasExtra("topic_id")) {
                params.put("topic_id", String.valueOf(intent.getIntExtra("topic_id", 0)));
                params.put("topic_name", intent.getStringExtra("topic_name"));
                params.put("topic_name_rus", intent.getStringExtra("topic_name_rus"));
            }
            Analytics.logEventWithParams(AnalyticsEvent.PUSH_NOTIFICATION_OPEN, params);
            openIntentUrl(intent.getStringExtra("link"));
        }
    }

    /**
     * Opens an address brought by an intent; a script address is not opened, as it would run in
     * the page already shown in the current tab.
     */
    private void openIntentUrl(String text) {
        // trim catches a script address written with leading spaces.
        if (URLUtil.isJavaScriptUrl(text.trim())) {
            return;
        }
        openUrl(text, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Read access granted for the background picker's gallery (BackgroundFragment asks with 101):
        // the picker opens the gallery
        if (requestCode == 101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ((DaggerAppComponent) KMApplication.appComponent).voidRelayHolderProvider.get().relay.onNext(null);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked; a cancelled recognition brings no data and is skipped.
        if (requestCode == REQUEST_VOICE_SEARCH && data != null) {
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (results != null && !results.isEmpty()) {
                // The first result is the recognizer's top match and goes through openUrl, so it
                // becomes an address or a search just like typed text.
                openUrl(results.get(0), false);
            }
        }
        // The picture picked in the gallery for the start page's background (BackgroundFragment, 4)
        if (requestCode == 4 && resultCode == FragmentActivity.RESULT_OK && data != null) {
            ((DaggerAppComponent) KMApplication.appComponent).uriRelayHolderProvider.get().relay.onNext(data.getData());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Back goes to the screen first, then back in the page's history.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // The screen gets the first chance to close whatever it shows; only when it declines does
        // the page go back. Returning false lets the activity handle back itself.
        if (((BrowserScreen) screen).onBackPressed()) {
            return true;
        }
        Tab tab = getCurrentTab();
        if (tab != null && tab.canGoBack()) {
            tab.goBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    // ActivityHost

    @Override
    public FragmentActivity getActivity() {
        return activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public AppDependencies getDependencies() {
        return dependencies;
    }

    @Override
    public DialogMarker getController() {
        // The navigator from the dependencies serves as the controller, which isOverlayShown and
        // the window methods cast to BrowserController.
        return dependencies.getNavigator();
    }

    @Override
    public DialogTag getScreen() {
        return screen;
    }

    @Override
    public UserSettings getSettings() {
        return preferences;
    }

    @Override
    public ThemeState getThemeState() {
        return themeState;
    }

    @Override
    public TabManager getTabManager() {
        return tabManager;
    }

    @Override
    public List<Tab> getTabs() {
        // Returns the manager's own list, the same one closeTab removes from.
        return tabManager.tabs;
    }

    @Override
    public Tab getCurrentTab() {
        return tabManager.currentTab();
    }

    @Override
    public WebView getWebView() {
        Tab tab = getCurrentTab();
        return tab == null ? null : tab.webView;
    }

    @Override
    public BookmarkStore getBookmarkStore() {
        // Built with the activity on first use; later calls return the same instance.
        if (bookmarkStore == null) {
            bookmarkStore = new BookmarkStore(activity);
        }
        return bookmarkStore;
    }

    @Override
    public HistoryDatabase getHistoryDatabase() {
        if (historyDatabase == null) {
            historyDatabase = new HistoryDatabase(activity);
        }
        return historyDatabase;
    }

    @Override
    public MainDbHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = new MainDbHelper(activity);
        }
        return dbHelper;
    }

    @Override
    public DownloadManager2 getDownloadManager() {
        return downloadManager;
    }

    @Override
    public ScreenshotStore getThumbnailStore() {
        return thumbnailStore;
    }

    @Override
    public UserAgentManager getDesktopModeManager() {
        return UserAgentManager.instance;
    }

    @Override
    public boolean isHomePage() {
        Tab tab = getCurrentTab();
        // False when no tab is open.
        return tab != null && UrlUtils.isStartPage(tab);
    }

    /**
     * True while a window (settings, tabs, wizard ...) covers the page.
     */
    @Override
    public boolean isOverlayShown() {
        BrowserController controller = (BrowserController) getController();
        // "browser_state" is the fragment of the plain browser; any other fragment on top counts
        // as an overlay, and a missing controller counts as none.
        return controller != null && !controller.isTopFragment("browser_state");
    }

    @Override
    public TabCreator.TabCreateRequest newTabRequest() {
        // Each call makes a fresh request; nothing happens until its create() is called.
        return new TabCreator.TabCreateRequest(this);
    }

    @Override
    public void selectTab(int index) {
        // An index with no tab leaves the selection unchanged.
        Tab tab = tabManager.tabAt(index);
        if (tab != null) {
            selectTab(tab);
        }
    }

    /**
     * Makes the tab current and puts its view in place of the previous tab's.
     */
    public void selectTab(Tab tab) {
        Tab oldTab = tabManager.currentTab();
        if (oldTab != null && oldTab != tab) {
            // The old tab's picture is taken before its view is detached. Reselecting the current
            // tab skips this step and only shows it again.
            saveThumbnail(oldTab);
            oldTab.isActive = false;
            ViewGroup parent = (ViewGroup) oldTab.view.getParent();
            if (parent != null) {
                parent.removeView(oldTab.view);
            }
        }
        // When the manager does not switch, the screen is not updated.
        if (!tabManager.switchTab(tab)) {
            return;
        }
        // loadUrl reads this flag to decide whether the screen follows the tab's new page.
        tab.isActive = true;
        BrowserScreen browserScreen = (BrowserScreen) screen;
        browserScreen.currentTab = tab;
        browserScreen.showTab(tab);
        browserScreen.onTabSelected(tab);
        browserScreen.updateTabCount();
        // The tab pager rebuilds its neighbour pages around the new current tab.
        ((DaggerAppComponent) KMApplication.appComponent).suggestTriggerProvider.get().fire();
    }

    @Override
    public void closeTab(int index) {
        Tab tab = tabManager.tabAt(index);
        if (tab != null) {
            closeTab(tab);
        }
    }

    public void closeCurrentTab() {
        Tab tab = getCurrentTab();
        if (tab != null) {
            closeTab(tab);
        }
    }

    /**
     * Removes the tab; when it was the current one the most recently used tab left takes its
     * place, or a new start page tab when none is left.
     */
    public void closeTab(Tab tab) {
        // A tab not in the list, such as one already closed, is ignored.
        int index = tabManager.tabs.indexOf(tab);
        if (index == -1) {
            return;
        }
        Tab current = tabManager.currentTab();
        // The url and position are recorded before removal, for restoreLastTab.
        closedTabUrl = tab.getUrl();
        closedTabIndex = index;
        ((BrowserScreen) screen).removeTab(tab);
        // The tab is taken out of all three lists before release and destroy, so no later lookup
        // can pick the closed tab.
        tabManager.tabs.remove(index);
        tabManager.openTabs.remove(tab);
        tabManager.recentTabs.remove(tab);
        tab.release();
        tab.destroy();
        Analytics.logEvent(AnalyticsEvent.DELETE_TAB);

        if (tab != current) {
            // Removal shifts later indexes, so the current index is looked up again: with tabs A,
            // B, C and C current at 2, closing A leaves C at 1.
            tabManager.currentIndex = tabManager.tabs.indexOf(current);
        } else {
            // The closed tab was the current one, so both the index and the screen's current tab
            // are cleared before a replacement is chosen.
            tabManager.currentIndex = -1;
            ((BrowserScreen) screen).currentTab = null;
            // The last entry of recentTabs is taken as the most recently used one.
            int recent = tabManager.recentTabs.size() - 1;
            if (recent >= 0) {
                selectTab(tabManager.recentTabs.get(recent));
            } else {
                TabCreator.TabCreateRequest request = newTabRequest();
                request.foreground = true;
                request.create();
            }
        }
        ((BrowserScreen) screen).updateTabCount();
    }

    /**
     * Closes every tab and opens one new start page tab.
     */
    @Override
    public void closeAllTabs() {
        // All tabs go first, then the screen's current tab is cleared, then the single new tab is
        // created in front.
        tabManager.clearTabs();
        ((BrowserScreen) screen).currentTab = null;
        TabCreator.TabCreateRequest request = newTabRequest();
        request.foreground = true;
        request.create();
    }

    @Override
    public int restoreLastTab() {
        if (closedTabUrl == null) {
            return -1;
        }
        TabCreator.TabCreateRequest request = newTabRequest();
        request.url = closedTabUrl;
        // The old position is clamped to the end when fewer tabs are left: closed at 5 with 3 tabs
        // open, it reopens at 3.
        request.position = Math.min(closedTabIndex, tabManager.tabCount());
        // Cleared before create, so a second call returns -1 instead of reopening the same tab.
        // The reopened tab is not made foreground; the caller gets its position.
        closedTabUrl = null;
        request.create();
        return request.position;
    }

    @Override
    public void openUrl(String text, boolean fromSuggest) {
        String url = text.trim();
        ClickSource source = fromSuggest ? ClickSource.SUGGEST_URL : ClickSource.URL;
        // A complete url passes as it is. Text without spaces that looks like a web address, such
        // as a bare host name, gets a scheme from guessUrl, and anything else becomes a search.
        if (!URLUtil.isValidUrl(url)) {
            if (!url.contains(" ") && Patterns.WEB_URL.matcher(url).matches()) {
                url = URLUtil.guessUrl(url);
            } else {
                // buildSearchUrl holds one format placeholder for the encoded query; "red fox"
                // goes in as "red%20fox".
                url = String.format(SearchEngineManager.getInstance().buildSearchUrl(), Uri.encode(url));
                // The click source changes only for searches.
                source = fromSuggest ? ClickSource.SUGGEST_SEARCH : ClickSource.SEARCH;
            }
        }
        Tab tab = getCurrentTab();
        // With no tab open, the address opens in a new foreground tab instead.
        if (tab == null) {
            TabCreator.TabCreateRequest request = newTabRequest();
            request.url = url;
            request.source = source;
            request.foreground = true;
            request.create();
        } else {
            loadUrl(tab, url, source);
        }
    }

    @Override
    public void loadUrl(Tab tab, String url, ClickSource source) {
        tab.loadUrl(url, null);
        // A background tab loads its page without changing what the screen shows.
        if (tab.isActive) {
            showPage(tab);
        }
    }

    /**
     * Shows the start page over the tab's empty document when the tab is on one of its
     * addresses (a: home, b: bookmarks, c: history), and hides it otherwise.
     */
    public void showPage(Tab tab) {
        BrowserDialog browserScreen = (BrowserDialog) screen;
        View startPage = activity.findViewById(R.id.ui_main_web_tab_container);
        if (UrlUtils.isStartPage(tab)) {
            String url = tab.getUrl();
            // "b" selects page 0, "c" page 2, and "a" or any other start address page 1; the query
            // string is passed on to the chosen page.
            int page = url.startsWith("http://127.0.0.2:8081/b") ? 0
                    : url.startsWith("http://127.0.0.2:8081/c") ? 2 : 1;
            // Start pages can never be bookmarked.
            tab.bookmarkStatus.status = BookmarkStatusHolder.BookmarkStatus.CAN_NOT_BE_BOOKMARKED;
            startPage.setVisibility(View.VISIBLE);
            browserScreen.tabStore.selectTab(page, UrlUtils.parseQuery(url));
        } else {
            startPage.setVisibility(View.GONE);
            // Closes the start page, so coming back builds its pages anew with fresh data
            browserScreen.tabStore.reset();
            // Only network addresses can be bookmarked. For those, the status depends on whether
            // any bookmark has this exact url, looked up in the store on the calling thread.
            tab.bookmarkStatus.status = URLUtil.isNetworkUrl(tab.getUrl())
                    ? getBookmarkStore().findBookmarksByUrl(tab.getUrl()).isEmpty()
                            ? BookmarkStatusHolder.BookmarkStatus.NOT_BOOKMARKED
                            : BookmarkStatusHolder.BookmarkStatus.BOOKMARKED
                    : BookmarkStatusHolder.BookmarkStatus.CAN_NOT_BE_BOOKMARKED;
        }
        // The screen is told about the tab last, after its start page visibility and bookmark
        // status are set.
        browserScreen.onTabSelected(tab);
    }

    /**
     * Writes the tab's picture where getThumbnailStore().pathFor(tab.id) finds it, and passes it on
     * to the thumbnail subscribers.
     */
    public void saveThumbnail(Tab tab) {
        Bitmap bitmap = tab.getScreenshot();
        // A tab that returns no picture is skipped.
        if (bitmap == null) {
            return;
        }
        // The file is named after the tab id and written on the io scheduler; errors are dropped,
        // and only a successful result reaches resultSubject.
        Observable.<TabThumbnail>create(subscriber ->
                thumbnailStore.saveScreenshot(tab.id + ".jpg", bitmap, tab.id, subscriber))
                .subscribeOn(Schedulers.io())
                // the gallery that takes it updates its cards on the main thread
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(thumbnailStore.resultSubject::onNext, error -> { });
    }

    @Override
    public void reload() {
        Tab tab = getCurrentTab();
        if (tab == null) {
            return;
        }
        // A start page is refreshed through showPage instead of reloading the tab.
        if (UrlUtils.isStartPage(tab)) {
            showPage(tab);
        } else {
            tab.reload();
        }
    }

    @Override
    public void goBack() {
        Tab tab = getCurrentTab();
        if (tab != null) {
            tab.goBack();
        }
    }

    @Override
    public void stopLoading() {
        WebView webView = getWebView();
        if (webView != null) {
            webView.stopLoading();
        }
    }

    /**
     * Sets the current tab's own text zoom; other tabs keep theirs.
     */
    @Override
    public void setTextZoom(int textZoom) {
        Tab tab = getCurrentTab();
        if (tab != null) {
            // Stored on the tab even without a WebView. showOmnibox treats 0 as no zoom of its
            // own, so setTextZoom(0) hands the tab back to the stored setting the next time it
            // runs.
            tab.textZoom = textZoom;
            if (tab.webView != null) {
                tab.webView.getSettings().setTextZoom(textZoom);
            }
        }
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        ((BrowserScreen) screen).setFullscreen(fullscreen);
    }

    /**
     * Bookmarks the current page in the folder; toStartPage also pins it to the start page.
     */
    @Override
    public void addBookmark(String title, boolean titleChanged, BookmarkFolder folder, boolean toStartPage) {
        Tab tab = getCurrentTab();
        if (tab == null) {
            return;
        }
        byte[] icon = null;
        // The page's own icon: a page that sent none stores none, as its history entry does.
        if (tab.favicon != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, and the quality argument is ignored for it.
            tab.favicon.compress(Bitmap.CompressFormat.PNG, 100, out);
            icon = out.toByteArray();
        }
        BookmarkStore store = getBookmarkStore();
        // An unchanged title is the page's own (the star and the menu pass none).
        Bookmark bookmark = store.addBookmark(tab.getUrl(), titleChanged ? title : tab.getTitle(), icon, titleChanged, folder);
        // When the store returns no bookmark, nothing else happens: no status change and no
        // notification.
        if (bookmark == null) {
            return;
        }
        if (toStartPage) {
            // Pinning creates the favourite and links it to the bookmark. On a database error the
            // trace is printed and the bookmark stays saved but unpinned.
            try {
                Favourite favourite = Favourite.fromBookmark(bookmark);
                store.favouriteDao.create(favourite);
                bookmark.favourite = favourite;
                store.bookmarkDao.update(bookmark);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // The status is set directly, then the screen is told, then listeners get the new bookmark
        // on the shared subject.
        tab.bookmarkStatus.status = BookmarkStatusHolder.BookmarkStatus.BOOKMARKED;
        ((BrowserScreen) screen).onTabSelected(tab);
        ((DaggerAppComponent) KMApplication.appComponent).bookmarkSubjectProvider.get().bookmarks.onNext(bookmark);
    }

    @Override
    public void updateBookmark(Bookmark bookmark, BookmarkFolder folder, String title, boolean titleChanged) {
        bookmark.mTitle = title;
        // Once a title has been changed by hand it stays marked as changed, even if later saves
        // pass false.
        bookmark.mTitleModified = bookmark.mTitleModified || titleChanged;
        bookmark.mParentFolder = folder;
        getBookmarkStore().updateBookmark(bookmark);
        ((DaggerAppComponent) KMApplication.appComponent).bookmarkChangeSubjectProvider.get().changes.onNext(bookmark);
    }

    @Override
    public void removeBookmark(String url) {
        BookmarkStore store = getBookmarkStore();
        try {
            // Every bookmark with this url is removed, each with its start page favourite first. A
            // database error stops the loop, so earlier bookmarks are already deleted and later
            // ones remain.
            for (Bookmark bookmark : store.findBookmarksByUrl(url)) {
                if (bookmark.favourite != null) {
                    store.favouriteDao.delete(bookmark.favourite);
                }
                store.bookmarkDao.delete(bookmark);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        Tab tab = getCurrentTab();
        // Only the current tab's status is updated here; subscribers hear about the url in any
        // case.
        if (tab != null && url.equals(tab.getUrl())) {
            tab.bookmarkStatus.status = BookmarkStatusHolder.BookmarkStatus.NOT_BOOKMARKED;
            ((BrowserScreen) screen).onTabSelected(tab);
        }
        ((DaggerAppComponent) KMApplication.appComponent).urlSubjectProvider.get().urls.onNext(url);
    }

    /**
     * Saves the current page as a web archive among the saved pages.
     */
    @Override
    public void savePage() {
        Tab tab = getCurrentTab();
        if (tab == null || tab.webView == null) {
            return;
        }
        // The timestamp serves as both the file name and the save time passed to the callback, so
        // each save makes a new .mht file.
        long now = System.currentTimeMillis();
        String path = SavedPageManager.buildFilePath(activity, String.valueOf(now), ".mht");
        // With autoname false the path is the full file name; the callback receives that name, or
        // null when saving failed.
        tab.webView.saveWebArchive(path, false, new EncodingCallback(SavedPageManager.getInstance(), tab,
                tab.getTitle(), tab.getUrl(), now, new FileSavedCallback(this)));
    }

    @Override
    public void openBookmarks() {
        // Bookmarks, history and the home screen are start page addresses loaded into the current
        // tab, and showPage picks the page from the last letter.
        showStartPage("http://127.0.0.2:8081/b");
    }

    @Override
    public void openHistory() {
        showStartPage("http://127.0.0.2:8081/c");
    }

    @Override
    public void showStartScreen() {
        showStartPage("http://127.0.0.2:8081/a");
    }

    public final void showStartPage(String url) {
        Tab tab = getCurrentTab();
        // Nothing opens when there is no tab.
        if (tab != null) {
            loadUrl(tab, url, null);
        }
    }

    @Override
    public void openDownloads() {
        ((BrowserController) getController()).showDownloads();
    }

    @Override
    public void showTabs() {
        ((BrowserController) getController()).showTabs();
    }

    @Override
    public void showWizard() {
        ((BrowserController) getController()).showWizard();
    }

    /**
     * Back in the browser state, the current tab's page (the start page, which leaving the state
     * closed) and head show again, and tabs without a zoom of their own take the stored one, which
     * the settings may have changed.
     */
    @Override
    public void showOmnibox() {
        for (Tab open : tabManager.tabs) {
            // A zoom of 0 marks a tab without one of its own; tabs with their own zoom keep it.
            if (open.textZoom == 0 && open.webView != null) {
                open.webView.getSettings().setTextZoom(preferences.webviewFontZoom);
            }
        }
        Tab tab = getCurrentTab();
        if (tab != null) {
            showPage(tab);
        }
    }

    @Override
    public void startVoiceSearch(String title) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH)
                .putExtra(RecognizerIntent.EXTRA_PROMPT, title);
        try {
            // Without a recognizer app the call throws, and voice search ends with the printed
            // trace.
            activity.startActivityForResult(intent, REQUEST_VOICE_SEARCH);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFloatingButtonTap() {
        ((BrowserController) getController()).showMainMenu();
    }

    /**
     * A newly shown tab takes the keyboard when it was opened to be typed into.
     */
    @Override
    public void onTabShown(Tab tab) {
        showPage(tab);
        // autoFocus works once: it is cleared before focusing, so later showings of the tab do not
        // take the keyboard again.
        if (tab.autoFocus) {
            tab.autoFocus = false;
            ((HeadPresenter) ((BrowserScreen) screen).head).focusSearchInput();
        }
    }

    @Override
    public void onTabRemoved(Tab tab) {
        ((BrowserScreen) screen).updateTabCount();
    }

    @Override
    public void onHideCustomView() {
        ((BrowserScreen) screen).hideCustomView();
    }

    @Override
    public void startDownload(DownloadRequest request) {
        // Runs DownloadHandler's default download with the activity as context.
        downloadHandler.startDownload(activity, request);
    }

    /**
     * Imports other browsers' bookmarks and history in the background.
     */
    @Override
    public void importHistory() {
        BrowserDataImporter importer = new BrowserDataImporter(getBookmarkStore(), getHistoryDatabase());
        // The import runs on the io scheduler; success is logged and errors are printed, and
        // nothing is reported to the screen.
        Observable.create(importer::runImport)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> Analytics.logEvent(AnalyticsEvent.BOOKMARKS_IMPORT), Throwable::printStackTrace);
    }

    /**
     * Keeps the rating, which the rate prompt reads at launch; a full rating goes on to the store
     * page.
     */
    @Override
    public void rateApp(int rating) {
        preferences.lastRating = rating;
        // The rating is kept both in memory and in the config store.
        dependencies.getConfigManager().getEditor().putInt("LAST_RATING", rating).apply();
        // Ratings below 5 are only stored.
        if (rating == 5) {
            openStorePage();
        }
    }

    @Override
    public void startUpdate() {
        openStorePage();
    }

    public final void openStorePage() {
        String packageName = activity.getPackageName();
        try {
            // The market scheme opens the store app; if no app takes it, the same page opens as a
            // web address.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Opens a finished download in an app that views its type; the media downloader hands its
     * items' mime type as the extension.
     */
    public void openFile(File file, String extension, int source) {
        // The authority must match the FileProvider declared in the manifest under the package
        // name plus ".provider".
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        String type = extension.contains("/") ? extension : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, type == null ? "*/*" : type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
            // The event is logged only when a viewer actually started.
            Analytics.logEvent(AnalyticsEvent.OPEN_DOWNLOAD_FILE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void exit() {
        // Finishing leads to onDestroy, which clears the tabs.
        activity.finish();
    }
}
