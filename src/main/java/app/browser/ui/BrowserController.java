/*
 * Drives the browser's secondary windows (downloads, tabs, settings, wizard, folders and
 * background picker) along with its popup dialogs and main menu. Each window is a LoggingState
 * whose onEnter adds or shows a fragment and sets the head title, and whose onLeave removes or
 * hides it. These states live on a StateStack, and isTopFragment compares the top state's tag to
 * skip duplicates and to route back presses. The browser page itself carries the "browser_state"
 * tag: pushFragment stacks new windows above it but swaps out any other top state, and
 * onBackPressed returns false while it is on top. Dialogs go to the BrowserScreen's PopupStack,
 * either directly or from injected subjects the constructor subscribes to, and many methods cast
 * screen, so the host must supply a BrowserScreen or BrowserDialog.
 */
package app.browser.ui;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import app.adblock.AdBlocker2;
import app.adblock.AdBlocker;
import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import ru.velralin.browser.ui.background.view.BackgroundFragment;
import app.browser.SavedPageDialog;
import app.browser.core.ActivityHost;
import app.browser.core.Tab;
import app.browser.menu.MainMenuPresenter;
import app.browser.menu.MenuItem2;
import app.download.list.DownloadFragment;
import app.download.list.DownloadItem;
import app.download.ui.DownloadPresenter;
import app.download.ui.DownloadView;
import app.di.AppDependencies;
import app.di.DaggerAppComponent;
import app.di.DeviceType;
import app.folders.FolderChosenCallback;
import app.folders.FoldersFragment;
import app.mainpage.tabs.MainTabsController;
import app.download.manager.DownloadManager2;
import app.media.download.MediaDownloader;
import app.settings.tablet.PhoneSettingsFragment;
import app.state.LoggingState;
import app.state.State;
import app.state.StateStack;
import app.subjects.AnySubject;
import app.subjects.BookmarkEventSubject;
import app.subjects.RefreshSubject;
import app.subjects.ReloadSubject;
import app.subjects.ResetSubject;
import app.subjects.TitleSubject;
import app.tabs.data.TabItem;
import app.tabs.data.TabItemRepository;
import app.tabs.gallery.TabsFragment;
import app.tabs.ui.TabsContract;
import app.tabs.ui.TabsController;
import app.ui.dialog.AddEmptyBookmarkDialog;
import app.ui.dialog.AddFolderDialog;
import app.ui.dialog.BookmarkStatusHolder;
import app.ui.dialog.EditBookmarkDialog;
import app.ui.head.HeadMode;
import app.util.BrowserUtils;
import app.util2.WebUtils;
import app.wizard.WizardFragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.DialogHandle;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.ui.bookmarks.Bookmark;

/**
 * The action states in this package read fragmentManager, screen, host and startPage through these
 * public fields, so replacing any of them after construction changes what later state transitions
 * act on.
 */
public class BrowserController implements DialogMarker {

    /**
     * Injected start-page controller; OmniboxBackAction resets it whenever its state is left.
     */
    public MainTabsController startPage;
    public FragmentManager fragmentManager;
    public AppDependencies activity;
    /**
     * Window states, newest on top; the top tag decides what back does and which show methods
     * return early.
     */
    public StateStack backStack;
    public ActivityHost host;
    public BookmarkEventSubject editBookmarkRequests;
    public AnySubject clearHistory;
    public ReloadSubject clearHistoryTrigger;
    public RefreshSubject addFolderRequests;
    public ResetSubject addBookmarkRequests;
    /**
     * Subject whose titles stream receives a value each time the wizard state is left.
     */
    public TitleSubject wizard;
    /**
     * Taken from host in the constructor; it is cast to BrowserScreen for titles and popups and to
     * BrowserDialog for the menu and tabs.
     */
    public DialogTag screen;
    /**
     * Holds a DownloadPresenter only between the downloads state's onEnter and onLeave;
     * onBackPressed casts it while that tag is on top.
     */
    public DownloadView downloads;
    /**
     * Holds the four subscriptions opened in the constructor.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();

    public BrowserController(AppDependencies activity,
                             FragmentManager manager) {
        // Dependencies are read straight from the application-wide component's providers, so that
        // component must be a DaggerAppComponent for this cast to succeed.
        DaggerAppComponent daggerAppComponent = (DaggerAppComponent) KMApplication.appComponent;
        this.startPage = daggerAppComponent.mainTabsControllerProvider.get();
        this.editBookmarkRequests = daggerAppComponent.bookmarkEventSubjectProvider.get();
        this.clearHistory = daggerAppComponent.anySubjectProvider.get();
        this.clearHistoryTrigger = daggerAppComponent.reloadSubjectProvider.get();
        this.addFolderRequests = daggerAppComponent.refreshSubjectProvider.get();
        this.addBookmarkRequests = daggerAppComponent.resetSubjectProvider.get();
        this.wizard = daggerAppComponent.titleSubjectProvider.get();

        this.activity = activity;
        this.fragmentManager = manager;
        // Each controller starts with its own empty stack, so isTopFragment returns false until a
        // window is shown.
        this.backStack = new StateStack();
        // Set before screen, which is read from this holder.
        this.host = activity.getPreferencesHolder();
        this.screen = host.getScreen();

        // These subscriptions open dialogs through getView(), so screen must already be a
        // BrowserScreen by the time any subject fires; the activity ends them when it is destroyed.
        subscriptions.add(editBookmarkRequests.events.subscribe(this::showEditBookmarkDialog));
        subscriptions.add(addFolderRequests.refreshes.subscribe(this::showAddFolderDialog));
        // confirmClearHistory ignores the emitted value; the event only asks for the confirmation
        // dialog.
        subscriptions.add(clearHistory.values.subscribe(this::confirmClearHistory));
        subscriptions.add(addBookmarkRequests.resets.subscribe(this::showAddBookmarkDialog));
    }

    /**
     * Throws ClassCastException if screen is not a BrowserScreen.
     */
    public PopupStack getView() {
        return ((BrowserScreen) screen).popupStack;
    }

    public void reset() {
        // Only the popup dialogs are cleared; the state stack and its fragments are left as they
        // are.
        getView().clearDialogs();
    }

    public boolean isTopFragment(String fragmentTag) {
        // An empty stack matches no tag, and TextUtils.equals treats two nulls as equal, so a null
        // tag matches a null argument.
        return backStack.depth > 0 &&
                TextUtils.equals(backStack.peek().tag, fragmentTag);
    }

    /**
     * Returns true when the press was consumed. With the browser page on top it returns false at
     * once so the caller handles back. Otherwise the handler for the top tag gets the first
     * chance, and if it declines, the top state is popped, which runs its onLeave.
     */
    public boolean onBackPressed() {
        boolean result = false;
        if (!isTopFragment("browser_state")) {
            if (isTopFragment("folders_fragment")) {
                FoldersFragment folders =
                        FoldersFragment.findFragment(fragmentManager);
                // A true result from the folders fragment keeps the folders state on the stack.
                if (folders != null && folders.onBackPressed())
                    return true;
            }

            if (isTopFragment("wizard_fragment")) {
                WizardFragment wizard =
                        WizardFragment.findWizard(fragmentManager);
                // The wizard's own result is ignored, so whenever the wizard is on top its state
                // is popped after this runs.
                if (wizard != null)
                    wizard.onBackPressed();
            }

            if (isTopFragment("saved_page_dialog")) {
                SavedPageDialog saved =
                        SavedPageDialog.findDialog(fragmentManager);
                if (saved != null && saved.onBackPressed())
                    return true;
            }

            if (isTopFragment("DownloadListFragment")) {
                DownloadPresenter presenter = (DownloadPresenter) downloads;
                // an active selection is cleared before the window is left
                if (!presenter.selectedItems.isEmpty()) {
                    // Example: with two downloads selected, the set is emptied, the header
                    // restyled, both rows unmarked and redrawn, and true is returned without
                    // popping; the next back press finds the set empty and pops the downloads
                    // state.
                    presenter.selectedItems.items.clear();
                    ((DownloadFragment) presenter.view).applyHeaderStyle();
                    DownloadFragment fragment = (DownloadFragment) presenter.view;
                    int count = fragment.adapter.getItemCount();
                    // Each item's own selected flag, which the adapter draws from, is cleared
                    // separately from selectedItems, and only rows that actually changed are
                    // redrawn.
                    for (int i = 0; i < count; i++) {
                        DownloadItem item = fragment.adapter.items.get(i);
                        if (item.selected) {
                            item.selected = false;
                            fragment.adapter.notifyItemChanged(i);
                        }
                    }
                    return true;
                }
            }

            if (isTopFragment("ru.velralin.browser.settings.view.PhoneSettingsFragment")) {
                PhoneSettingsFragment settings =
                        PhoneSettingsFragment.find(fragmentManager);
                if (settings != null && settings.onBackPressed())
                    return true;
            }

            // The settings title is restored before the fragment is asked, so it is set even when
            // the fragment consumes the press; the fragment under this tag must implement
            // DialogHandle.
            if (isTopFragment("tablet_settings_fragment")) {
                ((BrowserScreen) screen).setTitleMode(HeadMode.TITLE,
                        BrowserUtils.getStringById(R.string.settings_title));

                DialogHandle handle = (DialogHandle) fragmentManager
                        .findFragmentByTag("tablet_settings_fragment");
                if (handle != null && handle.onBackPressed())
                    return true;
            }

            // An empty stack skips every branch and ends here returning false; any other top
            // state, including one with an unrecognised tag, is popped.
            if (backStack.depth > 0) {
                backStack.pop();
                result = true;
            }
        }
        return result;
    }

    /**
     * Builds the menu's item list afresh on each call, in display order, from the current tab and
     * browser settings, and hands it to the presenter's view; screen must be a BrowserDialog for
     * the casts below. Example: on a tablet home page the list is DOWNLOADS, HISTORY, BOOKMARKS,
     * an incognito toggle, CHANGE_BG, DISPLAY_MODE, SETTINGS and EXIT, eight items.
     */
    public void showMainMenu() {
        ((BrowserScreen) screen).clearSearchMatches();
        BrowserScreen view = (BrowserDialog) screen;
        MainMenuPresenter presenter = new MainMenuPresenter(view.browser);
        // A new presenter is made per call and set as the screen's menu callback, so item clicks
        // reach this presenter.
        view.menuCallback = presenter;
        presenter.items.clear();
        boolean homePage = presenter.browser.isHomePage();
        boolean incognito = presenter.browser.getSettings().incognito;
        Tab tab = presenter.browser.getCurrentTab();
        boolean ownSite = false;
        // Back, forward, bookmark and stop/refresh items appear only on phones with a current tab.
        if (KMApplication.instance.screenType == DeviceType.PHONE && tab != null) {
            if (tab.canGoBack()) {
                presenter.items.add(MenuItem2.BACK);
            } else {
                presenter.items.add(MenuItem2.BACK_DISABLED);
            }
            WebView webView = tab.webView;
            if (webView != null && webView.canGoForward()) {
                presenter.items.add(MenuItem2.FORWARD);
            } else {
                presenter.items.add(MenuItem2.FORWARD_DISABLED);
            }
            BookmarkStatusHolder.BookmarkStatus status = tab.bookmarkStatus.status;
            // A status outside these three adds no bookmark item.
            if (status == BookmarkStatusHolder.BookmarkStatus.CAN_NOT_BE_BOOKMARKED) {
                presenter.items.add(MenuItem2.ADD_BOOKMARK_DISABLED);
            } else if (status == BookmarkStatusHolder.BookmarkStatus.BOOKMARKED) {
                presenter.items.add(MenuItem2.REMOVE_BOOKMARK);
            } else if (status == BookmarkStatusHolder.BookmarkStatus.NOT_BOOKMARKED) {
                presenter.items.add(MenuItem2.ADD_BOOKMARK);
            }
            if (tab.isLoading) {
                presenter.items.add(MenuItem2.STOP);
            } else {
                presenter.items.add(MenuItem2.REFRESH);
            }
        }
        // The media item needs a page other than the home page and at least one entry in the media
        // downloader's list; that list's size also becomes the menu's media count below.
        if (!homePage && !((MediaDownloader) ((DownloadManager2) presenter.browser.getDownloadManager()).controller).items.isEmpty()) {
            presenter.items.add(MenuItem2.MEDIA);
        }
        presenter.items.add(MenuItem2.DOWNLOADS);
        presenter.items.add(MenuItem2.HISTORY);
        presenter.items.add(MenuItem2.BOOKMARKS);
        // The toggle offers the opposite of the current mode: INCOGNITO_OFF while incognito is on.
        presenter.items.add(incognito ? MenuItem2.INCOGNITO_OFF : MenuItem2.INCOGNITO_ON);
        if (!homePage && tab != null) {
            // A URL whose host cannot be parsed leaves ownSite false, so the ad blocker item is
            // still added.
            try {
                ownSite = WebUtils.getUrlHost(tab.getUrl()).contains("sputnik");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // the ad blocker switch is not offered on the browser's own sites
            if (!ownSite) {
                AdBlocker adBlocker = AdBlocker.INSTANCE;
                AdBlocker2 adBlockSettings = adBlocker.engine;
                // The tab host, with its www prefix stripped by the engine, is looked up in the
                // user whitelist: present gives ADBLOCK_ON, absent gives ADBLOCK_OFF.
                boolean contains = adBlockSettings.userWhitelist.contains(adBlockSettings.stripWww(tab.getHost()));
                presenter.items.add(contains ? MenuItem2.ADBLOCK_ON : MenuItem2.ADBLOCK_OFF);
            }
            boolean desktop = presenter.browser.getDesktopModeManager().isDesktopMode(tab.webView);
            presenter.items.add(desktop ? MenuItem2.DESKTOP_SITE_OFF : MenuItem2.DESKTOP_SITE_ON);
            presenter.items.add(MenuItem2.ADD_PAGE);
            // Saving as PDF is offered only from API level 19.
            if (Build.VERSION.SDK_INT >= 19) {
                presenter.items.add(MenuItem2.SAVE_AS_PDF);
            }
            presenter.items.add(MenuItem2.ADD_SHORTCUT);
            presenter.items.add(MenuItem2.FIND_ON_PAGE);
            presenter.items.add(MenuItem2.FONT_SIZE);
        }
        if (homePage) {
            presenter.items.add(MenuItem2.CHANGE_BG);
        } else {
            presenter.items.add(MenuItem2.SHARE);
        }
        presenter.items.add(MenuItem2.DISPLAY_MODE);
        presenter.items.add(MenuItem2.SETTINGS);
        presenter.items.add(MenuItem2.EXIT);
        // The adapter is reset before the new items are set, then the media count is passed, the
        // menu shown and the screen notified.
        presenter.menuView.resetAdapter();
        presenter.menuView.setItems(presenter.items);
        presenter.menuView.setMediaCount(((MediaDownloader) ((DownloadManager2) presenter.browser.getDownloadManager()).controller).items.size());
        presenter.menuView.showMenu();
        view.notifyBeforeShow();
    }

    /**
     * Reached from the editBookmarkRequests subscription with the bookmark to edit.
     */
    public void showEditBookmarkDialog(Bookmark bookmark) {
        getView().addDialog(
                new EditBookmarkDialog(host, bookmark).getDialog());
    }

    /**
     * Pushes a downloads window unless one is already on top; in that case nothing is pushed and
     * no analytics event is logged.
     */
    public void showDownloads() {
        if (isTopFragment("DownloadListFragment")) {
            return;
        }

        State state = new LoggingState("DownloadListFragment") {
            @Override
            public void onEnter() {
                super.onEnter();
                // A new presenter is made on every entry and kept in downloads, where
                // onBackPressed reads its selection.
                downloads = new DownloadPresenter(
                        activity.getNavigator(),
                        activity.getPreferencesHolder(),
                        fragmentManager);
                DownloadFragment fragment = (DownloadFragment) ((DownloadPresenter) downloads).view;
                FragmentTransaction transaction =
                        fragment.dialogManager.beginTransaction();
                // replace swaps out whatever fragment occupies the top container.
                transaction.replace(R.id.ui_main_top_container, fragment, "DownloadListFragment");
                transaction.commit();

                ((BrowserScreen) screen).setTitleMode(HeadMode.BACK_TITLE,
                        BrowserUtils.getStringById(R.string.settings_downloads));
            }

            @Override
            public void onLeave() {
                super.onLeave();
                DownloadFragment fragment = (DownloadFragment) ((DownloadPresenter) downloads).view;
                FragmentTransaction transaction =
                        fragment.dialogManager.beginTransaction();
                transaction.remove(fragment);
                transaction.commit();
                // After leaving, downloads is null again until the state is re-entered.
                downloads = null;
            }
        };
        backStack.push(state, true);

        HashMap<String, String> params = new HashMap<>();
        params.put("windowName", "downloads");
        // Logged once for each downloads window actually pushed.
        Analytics.logEventWithParams(AnalyticsEvent.OPEN_WINDOW, params);
    }

    /**
     * Asks before removing the bookmark for url: only the positive button removes it, through
     * host, and the negative button has no listener; the dialog uses the popup stack's context.
     */
    public void confirmRemoveBookmark(String url) {
        PopupStack stack = getView();
        ShellDialog.Builder builder = new ShellDialog.Builder();
        builder.message =
                BrowserUtils.getStringById(R.string.remove_page_from_bookmarks);
        String okText = BrowserUtils.getStringById(R.string.ok);
        ShellDialog.OnButtonClickListener listener =
                new ShellDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(ShellDialog dialog,
                                        ShellDialog.ButtonType type) {
                        host.removeBookmark(url);
                    }
                };
        builder.positiveText = okText;
        builder.positiveListener = listener;
        builder.negativeText = BrowserUtils.getStringById(R.string.cancel);
        builder.negativeListener = null;
        stack.addDialog(builder.create(stack.context));
    }

    public void showBackgroundPicker() {
        // The background picker is shown with BackgroundFragment under its tag; the guard keeps
        // the same state from stacking twice.
        if (isTopFragment(BackgroundFragment.TAG)) {
            return;
        }

        State state = new LoggingState(BackgroundFragment.TAG) {
            @Override
            public void onEnter() {
                super.onEnter();
                FragmentManager manager = fragmentManager;
                BackgroundFragment picker = (BackgroundFragment)
                        manager.findFragmentByTag(BackgroundFragment.TAG);
                // A picker already under the tag is reused and only shown, so re-entering does not
                // add a second fragment.
                if (picker == null) {
                    picker = new BackgroundFragment();
                    FragmentTransaction transaction =
                            manager.beginTransaction();
                    transaction.add(R.id.ui_main_top_container, picker,
                            BackgroundFragment.TAG);
                    transaction.commit();
                }
                picker.show();

                ((BrowserScreen) screen).setTitleMode(HeadMode.BACK_TITLE,
                        BrowserUtils.getStringById(R.string.settings_history));
            }

            @Override
            public void onLeave() {
                super.onLeave();
                BackgroundFragment picker = (BackgroundFragment)
                        fragmentManager.findFragmentByTag(BackgroundFragment.TAG);
                if (picker != null) {
                    FragmentTransaction transaction =
                            fragmentManager.beginTransaction();
                    transaction.remove(picker);
                    transaction.commit();
                }
            }
        };

        // Over settings, the picker state is pushed on top so back returns to settings; otherwise
        // it replaces the current top state through pushFragment.
        if (!isTopFragment("ru.velralin.browser.settings.view.PhoneSettingsFragment") &&
                !isTopFragment("tablet_settings_fragment")) {
            // Example: over the downloads window, [browser_state, downloads] becomes
            // [browser_state, picker], so back from the picker returns to the browser page; over
            // settings the stack grows to three and back returns to settings.
            pushFragment(state);
        } else {
            backStack.push(state, true);
        }
    }

    /**
     * The value from clearHistory is ignored; unlike confirmRemoveBookmark, the dialog is built
     * with the host activity as its context.
     */
    public void confirmClearHistory(Object object) {
        PopupStack stack = getView();
        ShellDialog.Builder builder = new ShellDialog.Builder();
        builder.message =
                BrowserUtils.getStringById(R.string.clear_history_prompt);
        String okText = BrowserUtils.getStringById(R.string.ok);
        // The clear runs only on confirmation, through clearHistoryTrigger.
        ShellDialog.OnButtonClickListener listener =
                (dialog, type) -> clearHistoryTrigger.trigger();
        builder.positiveText = okText;
        builder.positiveListener = listener;
        builder.negativeText = BrowserUtils.getStringById(R.string.cancel);
        builder.negativeListener = null;
        stack.addDialog(builder.create(host.getActivity()));
    }

    /**
     * This and showAddBookmarkDialog are reached from subjects subscribed in the constructor, and
     * the Void argument carries nothing.
     */
    public void showAddFolderDialog(Void ignored) {
        getView().addDialog(new AddFolderDialog(activity).getDialog());
    }

    public void showAddBookmarkDialog(Void ignored) {
        getView().addDialog(new AddEmptyBookmarkDialog(activity).getDialog());
    }

    /**
     * There is no top-of-stack guard here; each entry finds or adds the folders fragment and gives
     * it the callback for the chosen folder.
     */
    public void showFolders(final FolderChosenCallback callback) {
        State state = new LoggingState("folders_fragment") {
            @Override
            public void onEnter() {
                super.onEnter();
                FoldersFragment fragment =
                        FoldersFragment.findOrAddFragment(fragmentManager);
                fragment.folderCallback = callback;
                fragment.show();
            }

            @Override
            public void onLeave() {
                super.onLeave();
                // Removal goes through the shared helper by tag, so it acts on whatever fragment
                // holds that tag.
                BrowserUtils.removeFragment(fragmentManager,
                        "folders_fragment");
            }
        };
        backStack.push(state, true);
    }

    /**
     * Phones get the phone settings state and other device types the tablet one; both go through
     * pushFragment, so they sit above the browser page or replace another window, and nothing
     * happens when that settings state is already on top.
     */
    public void showSettings() {
        if (KMApplication.instance.screenType == DeviceType.PHONE) {
            if (!isTopFragment("ru.velralin.browser.settings.view.PhoneSettingsFragment")) {
                pushFragment(new PhoneSettingsAction(this,
                        "ru.velralin.browser.settings.view.PhoneSettingsFragment"));
            }
        } else {
            if (!isTopFragment("tablet_settings_fragment")) {
                pushFragment(new TabletSettingsAction(this,
                        "tablet_settings_fragment"));
            }
        }
    }

    public void showTabs() {
        if (isTopFragment("tabs_fragment")) {
            return;
        }

        State state = new LoggingState("tabs_fragment") {

            @Override
            public void onEnter() {
                super.onEnter();
                BrowserController controller = BrowserController.this;
                FragmentManager fragmentHost = controller.fragmentManager;
                BrowserDialog dialog = (BrowserDialog) controller.screen;
                // A new TabsController is made on each entry and stored on the dialog, where
                // onLeave later finds it; the fragment receives the tab items and current tab
                // index before it is committed.
                TabsController tabs = new TabsController(
                        controller,
                        dialog.browser,
                        fragmentHost);
                dialog.tabController = tabs;
                List<TabItem> list = ((TabItemRepository) tabs.repository).buildTabItems(true);
                int current = ((TabItemRepository) tabs.repository).manager.getTabManager().currentIndex;
                TabsFragment fragment = (TabsFragment) tabs.view;
                fragment.tabItems = list;
                fragment.tabPosition = current;
                FragmentTransaction transaction =
                        fragment.helper.beginTransaction();
                transaction.replace(R.id.ui_main_top_container, fragment, "tabs_fragment");
                // Committed with commitAllowingStateLoss() rather than commit(), as onLeave also does.
                transaction.commitAllowingStateLoss();
                // The thumbnail subscription is kept on the controller so onLeave can end it.
                tabs.subscription = ((TabItemRepository) tabs.repository).manager
                        .getThumbnailStore().resultSubject.subscribe(tabs.tabSubscriber);
            }

            @Override
            public void onLeave() {
                super.onLeave();
                BrowserDialog dialog = (BrowserDialog) BrowserController.this.screen;
                TabsContract contract = dialog.tabController;
                // With no stored controller, leaving removes nothing.
                if (contract != null) {
                    TabsController tabs = (TabsController) contract;
                    TabsFragment fragment = (TabsFragment) tabs.view;
                    FragmentTransaction transaction =
                            fragment.helper.beginTransaction();
                    transaction.remove(fragment);
                    transaction.commitAllowingStateLoss();
                    rx.Subscription subscription = tabs.subscription;
                    if (subscription != null) {
                        subscription.unsubscribe();
                    }
                    // Cleared so the next entry starts without the old controller.
                    dialog.tabController = null;
                }
            }
        };
        backStack.push(state, false);

        HashMap<String, String> params = new HashMap<>();
        params.put("windowName", "tabs");
        Analytics.logEventWithParams(AnalyticsEvent.OPEN_WINDOW, params);
    }

    /**
     * Pushes the wizard unless it is already on top. Entering finds or adds the wizard fragment,
     * shows it, sets the head title and logs a start event for the device type; leaving removes it
     * and logs a finish event only when the fragment is found.
     */
    public void showWizard() {
        if (isTopFragment("wizard_fragment")) {
            return;
        }

        State state = new LoggingState("wizard_fragment") {
            @Override
            public void onEnter() {
                super.onEnter();
                WizardFragment wizard =
                        WizardFragment.findOrAddWizard(fragmentManager);
                wizard.show();

                ((BrowserScreen) screen).setTitleMode(HeadMode.TITLE,
                        BrowserUtils.getStringById(R.string.settings_menu_tooltip));

                Analytics.logEvent(KMApplication.isTablet() ?
                        AnalyticsEvent.WIZARD_START_TABLET :
                        AnalyticsEvent.WIZARD_START);
            }

            @Override
            public void onLeave() {
                super.onLeave();
                WizardFragment wizard =
                        WizardFragment.findWizard(fragmentManager);
                if (wizard != null) {
                    FragmentTransaction transaction =
                            fragmentManager.beginTransaction();
                    transaction.remove(wizard);
                    transaction.commit();

                    Analytics.logEvent(KMApplication.isTablet() ?
                            AnalyticsEvent.WIZARD_FINISHED_TABLET :
                            AnalyticsEvent.WIZARD_FINISHED);
                }
                // Runs on every leave, even when no wizard fragment was found, so subscribers of
                // the titles stream always get this value.
                BrowserController.this.wizard.titles.onNext("");
            }
        };
        backStack.push(state, true);
    }

    /**
     * Puts state on top in one of two ways: above the browser page it is pushed, keeping that page
     * beneath; above any other state the old top is removed and left first, then state is linked
     * to the new top and entered. Example: [browser_state, downloads] becomes [browser_state,
     * settings], with downloads' onLeave run before settings' onEnter and settings.previous set to
     * browser_state.
     */
    public final void pushFragment(final State state) {
        if (!(backStack.depth > 0 &&
                TextUtils.equals(backStack.peek().tag, "browser_state"))) {
            // the new state takes the place of the current top state
            StateStack stack = backStack;
            int depth = stack.depth;
            // An empty stack skips the removal; state is simply added and entered with previous
            // untouched.
            if (depth != 0) {
                // The old top leaves the list before its onLeave runs and is unlinked afterward;
                // depth is kept equal to the list size by hand.
                State top = stack.states.remove(depth - 1);
                top.onLeave();
                top.previous = null;
                int size = stack.states.size();
                stack.depth = size;
                // If the removed state was the only one, nothing lies below and state.previous
                // stays unset.
                if (size != 0) {
                    state.previous = stack.states.get(size - 1);
                }
            }
            stack.states.add(state);
            stack.depth = stack.states.size();
            state.onEnter();
        } else {
            backStack.push(state, false);
        }
    }
}
