/*
 * Builds and drives the browser's main screen from the activity's content view. The constructor
 * looks up the container views and creates the night filter, popup stack, head, suggestion, bottom
 * bar and web layer presenters, registering slide behaviors in slideItems. Head events for typed
 * URLs, queries and back are routed to requestSuggestions, updateHistorySuggestions and
 * hideSuggestions, and suggestion results return through applySuggestion. Tabs are shown by moving
 * their WebView and root view into webContainer, and bar colors are recomputed through
 * getStatusTheme. onBackPressed closes the first open overlay it finds, in a fixed order, before
 * deferring to the host controller.
 */
package app.browser.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentActivity;

import com.j256.ormlite.stmt.SelectArg;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.di.AppDependencies;
import app.di.DaggerAppComponent;
import app.di.DeviceType;
import app.browser.core.ActivityHost;
import app.browser.core.Tab;
import app.browser.core.TabManager;
import app.browser.menu.MainMenuPresenter;
import app.browser.menu.MenuCallback;
import app.slide.Slidable;
import app.slide.SlideBase;
import app.slide.SlideBehavior;
import app.slide.SlideDirection;
import app.slide.SlideItemList;
import app.slide.SlideOffsetHolder;
import suggest.data.HistoryBookmarkDaos;
import suggest.data.SuggestRepository;
import suggest.data.model.SuggestEntry;
import suggest.data.model.SuggestResult;
import app.suggest.presenter.SuggestPresenter;
import app.suggest.presenter.SuggestPresenterApi;
import app.suggest.view.SuggestViewImpl;
import app.tabs.presenter.TabPresenter;
import app.tabs.presenter.TabPresenterContract;
import app.panel.presenter.FloatingPanelPresenter;
import app.main.style.UrlUtils;
import app.ui.head.FindOnPageController;
import app.ui.head.HeadBase;
import app.ui.head.HeadMode;
import app.ui.head.HeadPresenter;
import app.ui.head.HeadView;
import app.ui.head.HeadViewHolder;
import app.ui.nightmode.BackgroundColorUpdater;
import app.ui.nightmode.presenter.NightModePresenterImpl;
import app.ui.nightmode.model.NightModeTheme;
import app.ui.nightmode.model.PrefsNightModeStore;
import app.ui.onboarding.OnboardingManager;
import ui.toolbar.theme.BlackCustomTheme;
import ui.toolbar.theme.BlackTheme;
import ui.toolbar.theme.MutableThemeState;
import ui.toolbar.theme.Theme2;
import ui.toolbar.theme.WhiteCustomTheme;
import ui.toolbar.theme.WhiteTheme;
import app.util.BrowserUtils;
import app.util2.WebUtils;
import app.util2.WebViewResizer;
import app.log.Logger;
import app.ui.DialogHandle;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.engine.BrowserScrollContainer;
import ru.velralin.browser.engine.BrowserWebView;
import ru.velralin.browser.ui.bookmarks.Bookmark;
import ru.velralin.browser.ui.mainpage2.history.model.HistoryItem;

import rx.schedulers.Schedulers;

// Main controller for rendering all elements of the BrowserScreen
public abstract class BrowserScreen implements DialogTag {

     
    /**
     * Tab whose WebView getWebView returns and whose scroll position notifyBeforeShow resets; may
     * be null, and both methods check for that.
     */
    public Tab currentTab;
    
    /**
     * Queue of in-page dialogs shown in the top container; onBackPressed cancels its front dialog
     * before looking at any other overlay.
     */
    public PopupStack popupStack;
    
    /**
     * Last value passed to setFullscreen.
     */
    public boolean fullscreen;

    public TabPresenterContract webLayer;

    public HeadBase head;

    public TabManager tabManager;

    public MenuCallback menuCallback;

    public SuggestPresenterApi suggestBar;

    public NightModePresenterImpl nightModePresenter;

    public FragmentActivity activity;
    
 
    public FrameLayout webContainer;

    public ActivityHost browser;

    /**
     * Taken from the application component when the object is built; the constructor then points
     * its engine back at this screen.
     */
    public OnboardingManager onboardingManager =
            ((DaggerAppComponent) KMApplication.appComponent).onboardingManagerProvider.get();

    /**
     * Set once in the constructor to the device's scaled touch slop in pixels.
     */
    public final int headHeight;

    public HeadView bottomBar;

    public SlideBehavior headerSlide;

    /**
     * Slide behaviors that notifyLayoutChanged re-measures and notifyBeforeShow resets; the header
     * is always added, a bottom slide only on non-phone devices.
     */
    public SlideItemList slideItems;
    public final SlideOffsetHolder offsetHolder;
    
    /**
     * Must run after the activity's content view is inflated, because every container is looked up
     * by id under android.R.id.content.
     */
    public BrowserScreen(FragmentActivity activity, ActivityHost browser) {
        this.activity = activity;
        this.browser = browser;
        this.tabManager = this.browser.getTabManager();

        // Initialize views and layout params.
        FrameLayout mainView = (FrameLayout) this.activity.getWindow()
                .getDecorView().findViewById(android.R.id.content);
        webContainer = (FrameLayout) mainView.findViewById(R.id.ui_main_web_container);
        View alertViewsContainer = mainView.findViewById(R.id.ui_main_top_container);
        View nightModeFilter = mainView.findViewById(R.id.ui_main_night_filter);
        NightModePresenterImpl nightPresenter = new NightModePresenterImpl();
        this.nightModePresenter = nightPresenter;
        BackgroundColorUpdater colorUpdater = new BackgroundColorUpdater(nightModeFilter, nightPresenter);
        // Presenter and updater reference each other, so the view is assigned after both exist.
        nightPresenter.view = colorUpdater;
        // Show the night filter only when the current theme defines a filter color
        NightModeTheme nightTheme = ((PrefsNightModeStore) nightPresenter.store).getTheme();
        // filterColor is a color resource id resolved through ContextCompat; 0 means the theme has
        // no filter.
        if (nightTheme.filterColor == 0) {
            colorUpdater.view.setVisibility(View.GONE);
        } else {
            colorUpdater.view.setVisibility(View.VISIBLE);
            View filterView = colorUpdater.view;
            filterView.setBackgroundColor(ContextCompat.getColor(filterView.getContext(), nightTheme.filterColor));
        }

        this.popupStack = new PopupStack(alertViewsContainer, this.activity);
        // Back-reference that lets the onboarding manager reach this screen.
        this.onboardingManager.engine = this;

        ViewConfiguration configuration = ViewConfiguration.get(activity);
        headHeight = configuration.getScaledTouchSlop();

        offsetHolder = new SlideOffsetHolder();
        slideItems = new SlideItemList();

        View mainHeadContainer = mainView.findViewById(R.id.ui_main_head_container);
        headerSlide = new SlideBehavior(SlideDirection.TOP);
        // The header slides out toward the top of the screen.
        headerSlide.attachView(mainHeadContainer, null);
        slideItems.addItem(headerSlide);
        ViewTreeObserver observer = mainHeadContainer.getViewTreeObserver();
        // Re-measures every slide item after each layout pass of the head container, so slide
        // distances follow its current height.
        observer.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                notifyLayoutChanged();
            }
        });

        head = new HeadPresenter(browser, (ViewGroup) mainHeadContainer);
        // Chosen suggestions come back into applySuggestion; the head's URL, query and back
        // callbacks set below feed the suggestion methods of this class.
        suggestBar = new SuggestPresenter(
                (ViewGroup) mainView.findViewById(R.id.ui_main_suggest_container),
                (AppDependencies) this.activity,
                this::applySuggestion);
        ((HeadPresenter) head).urlListener = this::requestSuggestions;
        ((HeadPresenter) head).queryListener = this::updateHistorySuggestions;
        ((HeadPresenter) head).backListener = this::hideSuggestions;

        ViewGroup bottombarContainer = (ViewGroup) mainView.findViewById(R.id.ui_main_bottom_bar_container);
        // Phones get a floating panel that shares slideItems; other devices get a bottom copy of
        // the head that uses the same HeadPresenter and its own bottom slide.
        if(KMApplication.instance.screenType == DeviceType.PHONE) {
            View inflate = LayoutInflater.from(this.activity)
                    .inflate(R.layout.main_bottom_bar_phone, bottombarContainer, false);
            // Index 0 puts the bar beneath any other children already in the container.
            bottombarContainer.addView(inflate, 0);
            bottomBar = new FloatingPanelPresenter(
                    inflate,
                    this.browser,
                    this.slideItems
            );
        } else {
            View inflate = LayoutInflater.from(this.activity)
                    .inflate(R.layout.main_bottom_bar, bottombarContainer, false);
            bottombarContainer.addView(inflate, 0);
            HeadViewHolder bottomBarViewHolder = new HeadViewHolder(inflate);
            SlideBase bottomSlide = new SlideBehavior(SlideDirection.BOTTOM);
            bottomSlide.attachView(bottomBarViewHolder.root, null);
            this.slideItems.addItem(bottomSlide);

            bottomBarViewHolder.presenter = (HeadPresenter) head;
            bottomBar = bottomBarViewHolder;
        }

        View webView = mainView.findViewById(R.id.ui_main_web_layer);
        webLayer = new TabPresenter(this.browser, webView);
    }

    /**
     * One shared params object used every time a tab view is attached to webContainer.
     */
    public static final FrameLayout.LayoutParams FULL_SCREEN_PARAMS =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);

    /**
     * Forwards to the WebView's own chrome client, so webView must be a BrowserWebView or the cast
     * throws.
     */
    public static void closeWindow(WebView webView, View view) {
        ((BrowserWebView) webView).getWebChromeClient().onCloseWindow(webView);
    }

    public void showTab(Tab tab) {
        // Runs before the null check, so the status bar is refreshed even when there is no tab to
        // show.
        updateStatusBar();
        int titleHeight = activity.getResources().getDimensionPixelOffset(R.dimen.head_layout_height);

        // A tab without a WebView only logs the caller location; nothing is attached and the
        // browser is not notified.
        if (tab == null || tab.webView == null) {
            String.format("(tab == null) || (tab.getWebView() == null)");
            Logger.callerLocation();
        } else {
            WebView currentWebView = tab.webView;
            View tabView = tab.view;

            FrameLayout webViewWrapper = tabView.findViewById(R.id.webview_wrapper);

            ViewGroup wrapper = (ViewGroup) currentWebView.getParent();
            // A View can have only one parent and addView throws for a child still attached
            // elsewhere, so the old parent releases it first; when it already sits in the wrapper,
            // both the move and the resize are skipped.
            if (wrapper != webViewWrapper) {
                if (wrapper != null) {
                    wrapper.removeView(currentWebView);
                }

                webViewWrapper.addView(currentWebView);
                WebViewResizer.resizeToContent(webContainer, currentWebView);
            }

            ViewGroup parent = (ViewGroup) tabView.getParent();
            // Same reparenting rule for the tab's root view, which fills webContainer.
            if (parent != webContainer) {
                if (parent != null) {
                    parent.removeView(tabView);
                }
                webContainer.addView(tabView, FULL_SCREEN_PARAMS);
            }

            BrowserScrollContainer scrollContainer = tab.scrollContainer;
            if (scrollContainer != null) {
                scrollContainer.setTitleHeight(titleHeight);
            }

            // The browser is told only after both views are attached and the title height is set.
            browser.onTabShown(tab);
        }
    }

    /**
     * Picks the theme in order: WhiteTheme when the host forces the default; BlackTheme on the
     * start page, when neither browser_state nor tabs_fragment is the top fragment, or when the
     * tab has no theme color; otherwise a custom theme built from the page color.
     */
    public final Theme2 getStatusTheme(Tab currentTab) {
        Theme2 theme;

        if (browser.getThemeState().forceDefault) {
            theme = WhiteTheme.instance;
        } else {
            if (UrlUtils.isStartPage(currentTab) ||
                    !(((BrowserController) getHost()).isTopFragment("browser_state")
                            || ((BrowserController) getHost()).isTopFragment("tabs_fragment"))
                    || TextUtils.isEmpty(currentTab.themeColor)) {
                theme = BlackTheme.instance;
            } else {
                int color;
                try {
                    // An unparsable color string gives BlackTheme, the same result as having no
                    // color.
                    color = Color.parseColor(currentTab.themeColor);
                } catch (IllegalArgumentException e) {
                    return BlackTheme.instance;
                }

                MutableThemeState mutableTheme;

                // A light page color such as #FFFFFF selects BlackCustomTheme, a dark one
                // WhiteCustomTheme.
                if (BrowserUtils.isLightColor(color)) {
                    mutableTheme = BlackCustomTheme.instance;
                    theme = BlackCustomTheme.instance;
                } else {
                    mutableTheme = WhiteCustomTheme.instance;
                    theme = WhiteCustomTheme.instance;
                }

                // The shared singleton is changed in place: the accent is the page color at alpha
                // 200 of 255, so #3366CC becomes 0xC83366CC, and the icon color is the opaque page
                // color; updateStatusBar reads both back.
                mutableTheme.setAccentColor(ColorUtils.setAlphaComponent(color, 200));
                mutableTheme.setIconColor(color);
            }
        }

        return theme;
    }

    public WebView getWebView() {
        Tab currentTab = this.currentTab;
        // Null when no tab is current.
        return currentTab != null ? currentTab.webView : null;
    }

    public DialogMarker getHost() {
        // The navigator returned here is cast to BrowserController by callers in this class.
        return ((AppDependencies) activity).getNavigator();
    }

    /**
     * Hides the find panel and clears the text highlighting.
     */
    public void clearSearchMatches() {
        // Hides the panel first, then clears matches in the tab known to the find controller and
        // in the browser's current tab, which may be the same tab or different ones.
        HeadPresenter head = (HeadPresenter) this.head;
        FindOnPageController findOnPage = head.findController;
        findOnPage.container.setVisibility(View.GONE);
        Tab shownTab = findOnPage.uiController.getCurrentTab();
        if (shownTab != null) {
            WebView webView = shownTab.webView;
            if (webView != null)
                webView.clearMatches();
        }
        // The keyboard is closed too, so the find field no longer takes input.
        BrowserUtils.hideKeyboardFromEditText(findOnPage.searchEdit);

        Tab tab = browser.getCurrentTab();

        if (tab != null) {
            WebView webView = tab.webView;
            if (webView != null)
                webView.clearMatches();
        }
    }

    public void dismissInfoDialog() {
        // Looked up through the host's fragment manager; nothing happens when the dialog is
        // absent.
        DialogHandle siteInfoDialog = SiteInfoDialog.find(((BrowserController) getHost()).fragmentManager);

        if (siteInfoDialog != null)
            siteInfoDialog.remove();
    }

    public void hideSuggestions() {
        SuggestPresenter presenter = (SuggestPresenter) suggestBar;
        // Clearing the composite unsubscribes every pending suggestion stream, so late results
        // cannot reopen the list after it is hidden.
        presenter.subscriptions.clear();
        ((SuggestViewImpl) presenter.view).hide();
    }

    public boolean isCustomViewShown() {
        // customView is set only while a full-screen custom view such as video is shown.
        return customView != null;
    }

    public void notifyLayoutChanged() {
        // Called from the head container's layout listener, so slide heights are recomputed after
        // every layout pass.
        for (Slidable item : this.slideItems.items) {
            item.measureHeight();
        }
    }

    public void applySuggestion(List<SuggestEntry> suggests) {
        HeadPresenter head = (HeadPresenter) this.head;
        // Inline completion runs only when the head reports appended text and on KitKat or later.
        if (!head.textAppended || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // The head is the text watcher; detaching it stops the appended completion from firing
        // another query, and it is reattached at the end.
        head.searchInput.removeTextChangedListener(head);

        // find entry whose host starts with the typed text and append the rest
        String completion = "";
        for (SuggestEntry entry : suggests) {
            try {
                String host = WebUtils.getUrlHost(entry.pageUrl).toLowerCase();
                String typed = entry.query.toLowerCase();
                String typedWww = "www." + typed;

                if (host.startsWith(typed)) {
                    completion = host.substring(typed.length());
                    break;
                } else if (host.startsWith(typedWww)) {
                    completion = host.substring(typedWww.length());
                    break;
                }
            } catch (MalformedURLException e) {/*NOP*/}
        }

        // With no match, completion stays empty and nothing is appended.
        head.searchInput.append(completion);

        head.searchInput.bringPointIntoView(0);
        // Selects only the appended part, from the end back to where it starts: "goo" plus
        // "gle.com" gives a selection from 10 to 3, so the next keystroke replaces the completion.
        head.searchInput.setSelection(head.searchInput.length(),
                head.searchInput.length() - completion.length());
        head.searchInput.addTextChangedListener(head);
    }

    public void onConfigChanged(Configuration newConfig) {
        ((HeadPresenter) head).onConfigurationChanged(newConfig);
        // Bottom bar visibility is recomputed because the new configuration can change which bars
        // should appear.
        bottomBar.refreshVisibility();
        ((TabPresenter) webLayer).release();
    }

    public void onVideoCompletion(MediaPlayer mp) {
        // Video completion closes the custom view just as a back press would.
        hideCustomView();
    }

    /**
     * Returns true when the press was consumed; each check closes only the first open overlay it
     * finds, so one press never closes two.
     */
    public boolean onBackPressed() {
        // Scroll position and slide offsets are reset first so the bars are visible again before
        // anything closes.
        notifyBeforeShow();

        BrowserController rootUiController = (BrowserController) getHost();

        // The folders fragment takes precedence over every overlay below.
        if (rootUiController.isTopFragment("folders_fragment"))
            return rootUiController.onBackPressed();

        if (onboardingManager.dismiss()) {
            return true;
        }

        if (popupStack.hasDialogs()) {
            // Cancels only the front dialog; later dialogs need further presses.
            popupStack.showNext();
            return true;
        }

        // Used to dismiss the find on page panel
        if (((HeadPresenter) head).findController.container.getVisibility() == View.VISIBLE) {
            clearSearchMatches();
            return true;
        }

        // Suppress back button if handled
        if (((HeadPresenter) head).handleBack())
            return true;

        // Used to exit full-screen video playback
        if (customView != null) {
            browser.onHideCustomView();
            return true;
        }

        // Used to dismiss the site info dialog
        SiteInfoDialog siteInfoDialog = SiteInfoDialog.find(activity.getSupportFragmentManager());
        if (siteInfoDialog != null && !siteInfoDialog.isHidden()) {
            siteInfoDialog.remove();
            return true;
        }

        // Used to dismiss suggestion list
        if (((SuggestViewImpl) ((SuggestPresenter) suggestBar).view).root.getVisibility() == View.VISIBLE) {
            hideSuggestions();
            return true;
        }

        // Used to dismiss the menu
        if (menuCallback != null && ((MainMenuPresenter) menuCallback).menuView.isShowing()) {
            ((MainMenuPresenter) menuCallback).menuView.dismiss();
            return true;
        }

        // No overlay was open, so the host controller decides.
        return rootUiController.onBackPressed();
    }

    /**
     * Callback from the WebChromeClient, told when the custom view is removed.
     */
    public WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Non-null marks a custom view on screen; isCustomViewShown, onBackPressed and setFullscreen
     * all branch on it.
     */
    public View customView;
    public FrameLayout customViewContainer;
    /**
     * Orientation restored by hideCustomView.
     */
    public int originalOrientation;
    public Bitmap defaultVideoPoster;
    public View videoProgressView;

    /** Hides the custom view and restores the window state. */
    public void hideCustomView() {
        getWebView().setVisibility(View.VISIBLE);

        if (customView == null)
            return;

        // Runs while customView is still set, so setFullscreen resets the custom view's system UI
        // flags rather than webContainer's.
        setFullscreen(false);
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        decorView.removeView(customViewContainer);
        customViewContainer = null;
        customView = null;
        // Fields are cleared before the callback, so the custom view already counts as hidden
        // while the callback runs.
        customViewCallback.onCustomViewHidden();

        activity.setRequestedOrientation(originalOrientation);

        // The screen may dim and turn off again after the custom view closes.
        activity.getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void updateProgress(Tab tab) {
        if (tab.isActive) {
            // A finished tab reports 100 whatever its stored progress, e.g. progress 40 with
            // isLoading false shows 100.
            int progress = tab.isLoading ? tab.progress : 100;
            ((HeadPresenter) head).setProgress(progress);
        }
    }

    public void onTabSelected(Tab tab) {
        if (tab.isActive) {
            String url = tab.getUrl();

            // Start pages and about: URLs leave the address field empty instead of showing the raw
            // URL.
            if (UrlUtils.isStartPage(tab) || URLUtil.isAboutUrl(url)) {
                ((HeadPresenter) head).setQuery("", true,false);
            } else {
                ((HeadPresenter) head).setQuery(url, true,false);
            }
        }

        if (tab.isActive) {
            Tab.SecurityLevel securityLevel = tab.securityInfo.level;
            HeadPresenter presenter = (HeadPresenter) head;
            presenter.securityState = securityLevel;
            presenter.updateSecurityState();
        }

        HeadPresenter presenter = (HeadPresenter) head;
        if (tab.isActive) {
            presenter.updateNavButtons();
            presenter.updateBookmarkState(tab);
        }

        // Bottom buttons and progress are refreshed for any tab, active or not; head fields change
        // only for the active tab.
        bottomBar.refreshButtons();
        updateProgress(tab);
    }

    public final void removeTab(Tab tab) {
        // Tabs without a WebView are skipped entirely, and the browser is not notified.
        if (tab.webView == null) {
            return;
        }

        View root = tab.view;
        WebView view = tab.webView;
        FrameLayout tabWrapper = root.findViewById(R.id.webview_wrapper);

        // The WebView leaves its wrapper and the tab root leaves webContainer before the browser
        // is notified.
        tabWrapper.removeView(view);
        webContainer.removeView(root);

        browser.onTabRemoved(tab);
    }

    public void notifyBeforeShow() {
        Tab currentTab = this.currentTab;
        if (currentTab != null) {
            FrameLayout scrollContainer = currentTab.scrollContainer;
            if (scrollContainer != null) {
                // Scrolls the current tab back to the top before the slides are reset.
                scrollContainer.setScrollY(0);
            }
        }

        for (Slidable i : slideItems.items) {
            i.reset();
        }
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (fullscreen) {
            // Only the FLAG_FULLSCREEN bit is toggled; other window flags keep their values.
            winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            //clear F_F flag when we exit f-screen
            if (customView != null) {
                // The system UI flags are reset on whichever view holds the full screen, the
                // custom view when one is shown.
                customView.setSystemUiVisibility(0);
            } else {
                webContainer.setSystemUiVisibility(0);
            }
        }
        // Changes to the attributes take effect only once they are set back on the window.
        win.setAttributes(winParams);
    }

    public void setTitleMode(HeadMode mode, String title) {
        ((HeadPresenter) head).setMode(mode);

        // Only TITLE and BACK_TITLE modes put the title text into the head.
        if (mode == HeadMode.TITLE || mode == HeadMode.BACK_TITLE) {
                ((HeadPresenter)head).headView.setQuery(title);
        }

        // Refreshed after the mode change so the bars recolor to match.
        updateStatusBar();
    }

    /** A black layout that consumes all touch input, intended to be used to prevent
     * the user from touching content behind a view. */
    public static class BlockingFrameLayout extends FrameLayout {

        public BlockingFrameLayout(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(R.color.kmlib_black));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                setSystemUiVisibility(8);
            } else {
                // From KitKat on, the navigation bar is hidden and the sticky immersive flag keeps
                // it hidden.
                setSystemUiVisibility(SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returning true consumes every touch, so views behind this layout never receive it.
            return true;
        }

    }

    public void updateHistorySuggestions(String query) {
        // An empty query hides the list and cancels pending streams instead of querying.
        if (TextUtils.isEmpty(query)) {
            hideSuggestions();
        } else {
            SuggestPresenter presenter = ((SuggestPresenter) suggestBar);
            // Earlier streams are cancelled before the new ones are added.
            presenter.subscriptions.clear();
            CompositeSubscription subscriptions = presenter.subscriptions;
            HistoryBookmarkDaos daos = ((SuggestRepository) presenter.repository).daos;
            List entries;
            if (TextUtils.isEmpty(query)) {
                entries = new ArrayList<>();
            } else {
                String anywherePattern = "%" + query + "%";
                String prefixPattern = query + "%";
                String httpPattern = "http://" + query + "%";
                String httpWwwPattern = "http://www." + query + "%";
                String httpsPattern = "https://" + query + "%";
                String httpsWwwPattern = "https://www." + query + "%";
                List bookmarks;
                try {
                    // Patterns go in through SelectArg as bound arguments rather than SQL text; a
                    // failing query falls back to an empty list.
                    bookmarks = daos.bookmarkDao.queryBuilder().where().eq("user", 0).and()
                            .like("title", new SelectArg(anywherePattern)).or()
                            .like("url_readable", new SelectArg(prefixPattern)).or()
                            .like("url_readable", new SelectArg(httpPattern)).or()
                            .like("url_readable", new SelectArg(httpWwwPattern)).or()
                            .like("url_readable", new SelectArg(httpsPattern)).or()
                            .like("url_readable", new SelectArg(httpsWwwPattern)).query();
                } catch (Exception e) {
                    e.printStackTrace();
                    bookmarks = new ArrayList<>();
                }
                List historyItems;
                try {
                    historyItems = daos.historyDao.queryBuilder().where().eq("user", 0).and()
                            .like("title", new SelectArg(anywherePattern)).or()
                            .like("url_readable", new SelectArg(prefixPattern)).or()
                            .like("url_readable", new SelectArg(httpPattern)).or()
                            .like("url_readable", new SelectArg(httpWwwPattern)).or()
                            .like("url_readable", new SelectArg(httpsPattern)).or()
                            .like("url_readable", new SelectArg(httpsWwwPattern)).query();
                } catch (Exception e) {
                    e.printStackTrace();
                    historyItems = new ArrayList<>();
                }
                // History entries are added first and bookmarks after them, and the order matters
                // for the duplicate scan below.
                ArrayList merged = new ArrayList<>();
                ArrayList historyEntries = new ArrayList<>();
                if (historyItems != null) {
                    for (HistoryItem item : (List<HistoryItem>) historyItems) {
                        historyEntries.add(new SuggestEntry(item.mUrlReadable, item.mTitle, item.mFavIcon, query));
                    }
                }
                merged.addAll(historyEntries);
                ArrayList bookmarkEntries = new ArrayList<>();
                if (bookmarks != null) {
                    for (Bookmark bookmark : (List<Bookmark>) bookmarks) {
                        bookmarkEntries.add(new SuggestEntry(bookmark.mUrlReadable, bookmark.mTitle, bookmark.mFavIcon, query));
                    }
                }
                merged.addAll(bookmarkEntries);
                // Drop entries without url and duplicates, scanning from the end
                HashSet seen = new HashSet<>();
                // Scanning backward keeps the last copy of equal entries by SuggestEntry equality,
                // so a bookmark beats a matching history item: [h(a), h(b), bm(a)] becomes [h(b),
                // bm(a)]. Removing at the current index leaves lower indices in place.
                int index = merged.size();
                while (--index >= 0) {
                    SuggestEntry entry = (SuggestEntry) merged.get(index);
                    if (entry.pageUrl != null && seen.add(entry)) {
                        continue;
                    }
                    merged.remove(index);
                }
                ArrayList sorted = new ArrayList<>();
                entries = sorted;
                String lowerQuery = query.toLowerCase();
                for (SuggestEntry entry : (ArrayList<SuggestEntry>) merged) {
                    String url = entry.pageUrl;
                    if (url == null) {
                        continue;
                    }
                    // Entries whose url or title start with the query go first
                    sorted.add(url.toLowerCase().startsWith(lowerQuery) || entry.pageTitle.toLowerCase().startsWith(lowerQuery)
                            ? 0 : sorted.size(), entry);
                }
                if (sorted.size() > 5) {
                    // Capped at five entries through a subList view.
                    entries = sorted.subList(0, 5);
                }
            }
            Observable localSource = Observable.just(entries);
            ArrayList emptyList = new ArrayList<>();
            Observable fallback = Observable.just(emptyList);
            // Local results go on the main thread to notifyResults at once; zip waits for the
            // repository's suggestion stream and emits one SuggestResult combining both for
            // showSuggests.
            subscriptions.add(Observable.zip(localSource.onErrorResumeNext(fallback).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(given -> presenter.notifyResults((List) given)),
                    ((SuggestRepository) presenter.repository).suggest(query), SuggestResult::new)
                    .subscribe(given -> presenter.showSuggests((SuggestResult) given)));
        }
    }

    public void requestSuggestions(String query) {
        SuggestPresenter presenter = (SuggestPresenter) suggestBar;

        CompositeSubscription subscriptions = presenter.subscriptions;
        // Engine suggestions are kept in the same composite, so hideSuggestions also cancels this
        // request.
        subscriptions.add(((SuggestRepository) presenter.repository).suggest(query)
                .subscribe(results -> presenter.updateEngines(results)));
    }

    /**
     * Ensures the browser is in the browser state.
     */
    public void ensureBrowserState(boolean animate) {
        BrowserController controller = (BrowserController) getHost();

        // Pushes only when browser_state is not already on top, so repeated calls do not stack
        // duplicate entries.
        if (!controller.isTopFragment("browser_state")) {
            controller.pushFragment(new OmniboxBackAction(controller, "browser_state"));
        }
    }

    /**
     * Updates the StatusBar to current UI state.
     */
    public void updateStatusBar() {
        // Uses the browser's current tab, not the currentTab field.
        Tab currentTab = browser.getCurrentTab();

        Theme2 theme = getStatusTheme(currentTab);

        // Custom themes supply the colors getStatusTheme computed; fixed themes give resource ids,
        // with the selection color used for the bar backgrounds and the primary dark color for the
        // status bar.
        if (theme instanceof MutableThemeState) {
            MutableThemeState mutableTheme = (MutableThemeState) theme;
            applyStatusBarColors(theme, mutableTheme.getIconColor(), mutableTheme.getAccentColor());
        } else {
            applyStatusBarColors(theme,
                    activity.getResources().getColor(theme.getSelectionColor()),
                    activity.getResources().getColor(theme.getPrimaryDarkColor())
            );
        }
    }

    public final void applyStatusBarColors(Theme2 theme, int iconColor, int barColor) {
        // Status bar coloring needs Lollipop and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS; the head and
        // bottom bar are themed on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(barColor);
        }

        HeadBase head = this.head;
        ((HeadPresenter)head).headView.applyTheme(theme);
        ((HeadPresenter)head).headView.setBackgroundColor(iconColor);
        bottomBar.applyTheme(theme);
        bottomBar.setBackgroundColor(iconColor);
    }

    public void updateTabCount() {
        // Both bars show the count, so they stay in step.
        bottomBar.setTabsCount(tabManager.tabCount());
        ((HeadPresenter) head).headView.setTabsCount(tabManager.tabCount());

    }

}
