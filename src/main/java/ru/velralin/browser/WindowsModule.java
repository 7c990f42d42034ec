/*
 * Decides which full-screen window the browser shows by wrapping each window in a tagged State and
 * handing it to a StateManager stack. Each show method first checks the tag on top of the stack,
 * so calling it again while that window is current does nothing. Otherwise it builds an anonymous
 * BaseState whose enterState attaches or shows a fragment and sets the header through ISearch, and
 * whose leaveState detaches or hides that fragment. List and settings windows go through
 * updateState, which stacks them over the browser state but swaps them for any other top state,
 * while gallery, tabs and dialog states are always pushed. onBackState pops the top state except
 * when the browser state is current, and the bookmarks and settings fragments get the back press
 * first. The main page, search page and suggestions are shown and hidden directly on their
 * fragments, outside the state stack.
 */
package ru.velralin.browser;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.quarevel.lib.appsinfo.DynamicDataManager;
import com.quarevel.lib.ui.BaseFragment;

import java.util.ArrayList;

import ru.welvivel.api.statemachine.BaseState;
import ru.welvivel.api.statemachine.State;
import ru.welvivel.api.statemachine.StateManager;
import ru.velralin.browser.common.SearchType;
import ru.velralin.browser.data.BaseResult;
import ru.velralin.browser.engine.Tab;
import ru.velralin.browser.engine.TabsFragment;
import ru.velralin.browser.engine.UiController;
import ru.velralin.browser.gallery.GalleryFragment;
import ru.velralin.browser.readability.ReadabilityListFragment;
import ru.velralin.browser.savepages.SavedPagesFragment;
import ru.velralin.browser.settings.NewSettingsFragment;
import ru.velralin.browser.statistics.FlurryEventManager;
import ru.velralin.browser.statistics.SputnikStatsConst;
import ru.velralin.browser.suggest.SuggestFragment;
import ru.velralin.browser.ui.DownloadListFragment;
import ru.velralin.browser.ui.ImportHistoryDialog;
import ru.velralin.browser.ui.SavePasswordDialog;
import ru.velralin.browser.ui.SearchFragment;
import ru.velralin.browser.ui.UIMainHead;
import ru.velralin.browser.ui.about.AboutFragment;
import ru.velralin.browser.ui.bookmarks.AddBookmarkDialog;
import ru.velralin.browser.ui.bookmarks.BookmarksListFragment;
import ru.velralin.browser.ui.history.HistoryListFragment;
import ru.velralin.browser.ui.mainpage.MainPageFragment;
import ru.velralin.browser.ui.moreapp.AppsListFragment;
import ru.velralin.browser.ui.tooltips.TooltipsFragment;
import ru.velralin.browser.util.Res;

public class WindowsModule implements IWindows {

    /**
     * Tag of the web-page state. isWebState, onBackState and isNeedChangeState compare the top of
     * the stack against it, so it must stay the tag that openWebState gives its BaseState.
     */
    private static final String BROWSER_STATE = "browser_state";

    private FragmentManager mFragmentManager;
    private ISearch mSearch;
    /**
     * Stack of window states, created once per module. Its size and top tag drive isCurrentState,
     * onBackState and the push-or-replace choice in updateState.
     */
    private StateManager mStateManager;
    /**
     * Read only when the more-apps list is filled, where it is passed to
     * DynamicDataManager.getAvailableApps.
     */
    private String mPackageName;

    /**
     * Every getInstance and findInstance call in this class runs against the fragment manager
     * given here. The state stack starts empty, so isCurrentState returns false until a first
     * state is added.
     */
    public WindowsModule(ISearch pSearch, FragmentManager pFragmentManager, String pPackageName) {
        mSearch = pSearch;
        mFragmentManager = pFragmentManager;
        mPackageName = pPackageName;
        mStateManager = new StateManager();
    }

    /**
     * Returns the same stack this module pushes onto, so states added through it are seen by
     * isCurrentState and onBackState here.
     */
    public StateManager getFragmentStateManager() {
        return mStateManager;
    }

    /**
     * show() reports whether visibility changed. When it returns false the page was already
     * showing, so its data is refreshed instead. If getInstance gives back null, the result stays
     * true. The header is put into edit mode only while the browser state is on top.
     */
    @Override
    public boolean showMainTabWindow() {
        MainPageFragment mainPageFragment = MainPageFragment.getInstance(mFragmentManager);
        boolean isVisibilityChanged = true;
        if (mainPageFragment != null) {
            isVisibilityChanged = mainPageFragment.show();
            if (!isVisibilityChanged) {
                mainPageFragment.refreshData();
            }
        }
        if (isWebState()) {
            mSearch.setHeadMode(UIMainHead.HeadMode.EDIT, null);
        }
        return isVisibilityChanged;
    }

    @Override
    public void hideMainTabWindow() {
        // findInstance is used rather than getInstance, so no fragment is created just to be
        // hidden.
        BaseFragment mainPageFragment = MainPageFragment.findInstance(mFragmentManager);
        if (mainPageFragment != null) {
            mainPageFragment.hide();
        }
    }

    @Override
    public boolean isMainTabVisible() {
        // Counts as visible only when the fragment exists and isVisible is true; a missing
        // fragment gives false.
        BaseFragment mainPageFragment = MainPageFragment.findInstance(mFragmentManager);
        return mainPageFragment != null && mainPageFragment.isVisible();
    }

    /**
     * The query and clear flag are stored in the fragment's arguments bundle under "query" and
     * "clear" before it is shown. If show() returns false, the fragment was already showing, so
     * updateUI is called to pick up the new values. Unlike showMainTabWindow, the header is set to
     * edit mode in every case.
     */
    @Override
    public void showSearchTabWindow(String pQuery, boolean pClear) {
        SearchFragment searchFragment = SearchFragment.getInstance(mFragmentManager);
        // getArguments is dereferenced without a check, so getInstance must return a fragment that
        // already carries an arguments bundle.
        Bundle b = searchFragment.getArguments();
        b.putString("query", pQuery);
        b.putBoolean("clear", pClear);
        if (!searchFragment.show()) {
            searchFragment.updateUI();
        }
        mSearch.setHeadMode(UIMainHead.HeadMode.EDIT, null);
    }

    @Override
    public void hideSearchTabWindow() {
        BaseFragment searchFragment = SearchFragment.findInstance(mFragmentManager);
        if (searchFragment != null) {
            searchFragment.hide();
        }
    }

    /**
     * Does nothing when settings is already on top. On enter the state attaches the settings
     * fragment and shows the settings title in the header. On leave it detaches the fragment only
     * if it can still be found. updateState decides where the state goes: opened from the browser
     * state it lands on top of it, and opened from, say, the history list it replaces that list.
     */
    @Override
    public void showSettings() {
        if (!isCurrentState(NewSettingsFragment.FRAGMENT_TAG)) {
            State newState = new BaseState(NewSettingsFragment.FRAGMENT_TAG) {
                @Override
                public void enterState() {
                    super.enterState();
                    BaseFragment settings = NewSettingsFragment.getInstance(mFragmentManager);
                    settings.attach();
                    mSearch.setHeadMode(UIMainHead.HeadMode.TITLE, Res.getString(R.string.settings_title));
                }

                @Override
                public void leaveState() {
                    super.leaveState();
                    BaseFragment settings = NewSettingsFragment.findInstance(mFragmentManager);
                    if (settings != null) {
                        settings.detach();
                    }
                }
            };
            updateState(newState);
        }
    }

    /**
     * The dialog is pushed with the two-argument pushState rather than updateState, so it always
     * stacks over whatever window is current, and popping it returns to that window.
     */
    @Override
    public void showAddBookmark() {
        if (!isCurrentState("add_favorite_dialog")) {
            State newState = new BaseState("add_favorite_dialog") {
                @Override
                public void enterState() {
                    super.enterState();
                    BaseFragment dialog = AddBookmarkDialog.getInstance(mFragmentManager);
                    dialog.attach();
                }

                @Override
                public void leaveState() {
                    super.leaveState();
                    BaseFragment dialog = AddBookmarkDialog.findInstance(mFragmentManager);
                    if (dialog != null) {
                        dialog.detach();
                    }
                }

            };
            mStateManager.pushState(newState, true);
        }
    }

    /**
     * Same attach/title/detach pattern as settings. The "readlater" event is sent only when the
     * state is actually added, not when the list was already on top.
     */
    @Override
    public void showReadabilityList() {
        if (!isCurrentState(ReadabilityListFragment.FRAGMENT_TAG)) {
            State newState = new BaseState(ReadabilityListFragment.FRAGMENT_TAG) {
                @Override
                public void enterState() {
                    super.enterState();
                    BaseFragment settings = ReadabilityListFragment.getInstance(mFragmentManager);
                    settings.attach();
                    mSearch.setHeadMode(UIMainHead.HeadMode.TITLE, Res.getString(R.string.open_readability));
                }

                @Override
                public void leaveState() {
                    super.leaveState();
                    BaseFragment settings = ReadabilityListFragment.findInstance(mFragmentManager);
                    if (settings!=null) {
                        settings.detach();
                    }
                }

            };
            updateState(newState);
            FlurryEventManager.sendOpenWindowWithNameEvent("readlater");
        }
    }

    /**
     * On enter the web layer inside the activity's content view is made visible, the header
     * switches to edit mode, and a tab is ensured. On leave the layer is made INVISIBLE, which
     * hides it but keeps its place in the layout.
     */
    @Override
    public void openWebState() {
        if (!isCurrentState(BROWSER_STATE)) {
            State webState = new BaseState(BROWSER_STATE) {
                @Override
                public void enterState() {
                    super.enterState();
                    FrameLayout layout =
                            (FrameLayout) mSearch.getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
                    layout.findViewById(R.id.ui_main_web_layer).setVisibility(View.VISIBLE);

                    mSearch.setHeadMode(UIMainHead.HeadMode.EDIT, null);

                    UiController controller = mSearch.getUiController();
                    // Example: with zero tabs a blank tab is opened. With three tabs but no
                    // current tab, the tab at index 0 becomes active. With a current tab nothing
                    // changes.
                    if (controller.getTabs().size() == 0) {
                        controller.openBlankTab();
                    } else if (controller.getCurrentTab() == null) {
                        controller.setActiveTab((Tab) controller.getTabs().get(0), false);
                    }
                }

                @Override
                public void leaveState() {
                    super.leaveState();
                    FrameLayout layout =
                            (FrameLayout) mSearch.getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
                    layout.findViewById(R.id.ui_main_web_layer).setVisibility(View.INVISIBLE);
                }
            };
            updateState(webState);
        }
    }

    @Override
    public boolean isWebState() {
        return isCurrentState(BROWSER_STATE);
    }

    /**
     * Uses its own transaction instead of attach(). If no fragment carries the tag
     * "more_apps_fragment", getInstance supplies one. If one exists and is detached, it is
     * reattached in the transaction. The app list is reset on every entry, so it reflects the apps
     * available at that moment. The transaction is committed even when it holds no operation.
     */
    @Override
    public void showMoreApps() {
        if (!isCurrentState("more_apps_fragment")) {
            State newState = new BaseState("more_apps_fragment") {
                @Override
                public void enterState() {
                    super.enterState();

                    // The cast holds only while the tag "more_apps_fragment" is used for an
                    // AppsListFragment alone.
                    AppsListFragment moreAppsListFragment = (AppsListFragment) mFragmentManager.findFragmentByTag("more_apps_fragment");

                    FragmentTransaction ft = mFragmentManager.beginTransaction();
                    // if fragment does not exist yet, create it
                    if (moreAppsListFragment == null) {
                        moreAppsListFragment = AppsListFragment.getInstance(mFragmentManager);
                    } else { // if fragment already exists, and it was hidden (detached) - remove the detach mark.
                        if (moreAppsListFragment.isDetached()) {
                            ft.attach(moreAppsListFragment);
                        }
                    }
                    moreAppsListFragment.setDataForList(DynamicDataManager.getInstance().getAvailableApps(mPackageName));
                    ft.commit();
                    mSearch.setHeadMode(UIMainHead.HeadMode.TITLE, Res.getString(R.string.kmlib_more_apps));
                }

                @Override
                public void leaveState() {
                    super.leaveState();

                    // Leaving detaches whatever AppsListFragment.findInstance returns. Enter
                    // looked the fragment up by tag, so both lookups must reach the same fragment
                    // for this detach to undo that attach.
                    BaseFragment aboutFragment = AppsListFragment.findInstance(mFragmentManager);
                    if (aboutFragment != null) {
                        aboutFragment.detach();
                    }
                }
            };
            updateState(newState);
        }
    }

    /**
     * On the first entry the fragment is created, given a link listener and the logo, and put into
     * fragment_container under the tag "about_fragment". Later entries find it by that tag and
     * only reattach it if it was detached.
     */
    @Override
    public void showAbout() {
        if (!isCurrentState("about_fragment")) {
            State newState = new BaseState("about_fragment") {
                @Override
                public void enterState() {
                    super.enterState();

                    AboutFragment aboutFragment = (AboutFragment) mFragmentManager.findFragmentByTag("about_fragment");

                    FragmentTransaction ft = mFragmentManager.beginTransaction();
                    if (aboutFragment == null) {
                        // Create AboutFragment and put it into the fragment container
                        aboutFragment = AboutFragment.newInstance_2();
                        aboutFragment.setOnOpenLinkListener(new AboutFragment.OnOpenLinkListener() {

                            @Override
                            public void OpenLink(String url) {
                                // Leaves the about window first, so the link opens with the
                                // previous window back on top.
                                mSearch.getWindowsModule().onBackState();
                                Boolean useCurrent = false;
                                // Example: at the tab limit canCreateNewTab is false, so
                                // useCurrent becomes true, the max-tabs warning is shown, and the
                                // link loads in the current tab instead of a new one.
                                if (!mSearch.getUiController().getTabControl().canCreateNewTab()) {
                                    useCurrent = true;
                                    mSearch.getUiController().getUi().showMaxTabsWarning();
                                }
                                UiController mUiController = mSearch.getUiController();
                                mUiController.openTab(url, false, true, useCurrent, SputnikStatsConst.StatsOpenLinkType.ABOUT);
                            }
                        });
                        // set logo
                        aboutFragment.setLogoResourceId(R.drawable.logo_about);
                        // replace whatever is in the container with the about fragment
                        ft.replace(R.id.fragment_container, aboutFragment, "about_fragment");
                    } else {
                        // if fragment was hidden (detached) - remove the detach mark.
                        if (aboutFragment.isDetached()) {
                            ft.attach(aboutFragment);
                        }
                    }
                    ft.commit();

                    mSearch.setHeadMode(UIMainHead.HeadMode.TITLE, Res.getString(R.string.kmlib_about));
                }

                @Override
                public void leaveState() {
                    super.leaveState();

                    BaseFragment aboutFragment = AboutFragment.findInstance(mFragmentManager);
                    if (aboutFragment != null) {
                        aboutFragment.detach();
                    }
                }
            };
            updateState(newState);
        }
    }

    @Override
    public void showGallery(final ArrayList<BaseResult> pResults, final int pIndex) {
        if (!isCurrentState("gallery_fragment")) {
            State newState = new BaseState("gallery_fragment") {
                @Override
                public void enterState() {
                    super.enterState();
                    GalleryFragment galleryFragment = GalleryFragment.getInstance(mFragmentManager, pResults, pIndex);
                    galleryFragment.updateUI();
                    galleryFragment.show();
                }

                @Override
                public void leaveState() {
                    super.leaveState();
                    BaseFragment galleryFragment = GalleryFragment.findInstance(mFragmentManager);
                    if (galleryFragment != null) {
                        galleryFragment.hide();
                    }
                }
            };
            mStateManager.pushState(newState);
        }
    }

    @Override
    public void showTabs() {
        if (!isCurrentState("tabs_fragment")) {
            State newState = new BaseState("tabs_fragment") {
                @Override
                public void enterState() {
                    super.enterState();
                    TabsFragment tabsFragment = TabsFragment.getInstance(mFragmentManager);
                    tabsFragment.updateUI();
                    tabsFragment.show();
                }

                @Override
                public void leaveState() {
                    super.leaveState();
                    BaseFragment tabsFragment = TabsFragment.findInstance(mFragmentManager);
                    if (tabsFragment != null) {
                        tabsFragment.hide();
                    }
                }
            };
            mStateManager.pushState(newState);
            FlurryEventManager.sendOpenWindowWithNameEvent("tabs");
        }
    }

    @Override
    public void showSuggest(String pQuery) {
        SuggestFragment suggestFragment = SuggestFragment.getInstance(mFragmentManager);
        if (TextUtils.isEmpty(pQuery)) {
            suggestFragment.hide();
        } else {
            SearchType searchType = mSearch.getUserModule().getSearchType();
            Bundle b = suggestFragment.getArguments();
            b.putString("query", pQuery);
            b.putInt("type", searchType.ordinal());
            suggestFragment.updateUI();
        }
    }

    @Override
    public void hideSuggest() {
        // Uses findInstance, so hiding never creates the fragment.
        SuggestFragment galleryFragment = SuggestFragment.findInstance(mFragmentManager);
        if (galleryFragment != null) {
            galleryFragment.hide();
        }
    }

    /**
     * Returns false while the browser state is on top, leaving the press to the caller. Otherwise
     * the bookmarks or settings fragment may consume it first, keeping the state. Failing that,
     * the top state is popped and true is returned. Example: with browser then history on the
     * stack, back pops history and returns true. The next back finds browser on top and returns
     * false. An empty stack also gives false.
     */
    @Override
    public boolean onBackState() {
        if (!isCurrentState(BROWSER_STATE)) {
            // This literal must match the tag used in showBookmarksList, or the bookmarks fragment
            // never sees the back press.
            if (isCurrentState("BookmarksListFragment")) {
                BaseFragment bookmarksFragment = BookmarksListFragment.findInstance(mFragmentManager);
                if (bookmarksFragment != null && bookmarksFragment.onBackPressed()) {
                    // handled by the fragment, the state stays
                    return true;
                }
            }
            if (isCurrentState(NewSettingsFragment.FRAGMENT_TAG)) {
                BaseFragment settingsFragment = NewSettingsFragment.findInstance(mFragmentManager);
                if (settingsFragment != null && settingsFragment.onBackPressed()) {
                    // handled by the fragment, the state stays
                    return true;
                }
            }
            if (mStateManager.getSize() > 0) {
                mStateManager.popState();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isCurrentState(String pTag) {
        if (mStateManager.getSize() > 0) {
            String tag = mStateManager.getState().getTag();
            if (TextUtils.equals(tag, pTag)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void showDownloadList() {
        if (!isCurrentState("DownloadListFragment")) {
            State newState = new BaseState("DownloadListFragment") {
                @Override
                public void enterState() {
                    super.enterState();
                    BaseFragment settings = DownloadListFragment.getInstance(mFragmentManager);
                    settings.attach();
                    mSearch.setHeadMode(UIMainHead.HeadMode.TITLE, Res.getString(R.string.settings_downloads));
                }

                @Override
                public void leaveState() {
                    super.leaveState();
                    BaseFragment settings = DownloadListFragment.findInstance(mFragmentManager);
                    if (settings != null) {
                        settings.detach();
                    }
                }

            };
            updateState(newState);
            FlurryEventManager.sendOpenWindowWithNameEvent("downloads");
        }
    }

    @Override
    public void showHistoryList() {
        if (!isCurrentState("HistoryListFragment")) {
            State newState = new BaseState("HistoryListFragment") {
                @Override
                public void enterState() {
                    super.enterState();
                    BaseFragment settings = HistoryListFragment.getInstance(mFragmentManager);
                    settings.attach();
                    mSearch.setHeadMode(UIMainHead.HeadMode.TITLE, Res.getString(R.string.settings_history));
                }

                @Override
                public void leaveState() {
                    super.leaveState();
                    BaseFragment settings = HistoryListFragment.findInstance(mFragmentManager);
                    if (settings != null) {
                        settings.detach();
                    }
                }

            };
            updateState(newState);
            FlurryEventManager.sendOpenWindowWithNameEvent("history");
        }
    }

    @Override
    public void showBookmarksList() {
        if (!isCurrentState("BookmarksListFragment")) {
            State newState = new BaseState("BookmarksListFragment") {
                @Override
                public void enterState() {
                    super.enterState();
                    BaseFragment settings = BookmarksListFragment.getInstance(mFragmentManager);
                    settings.attach();
                    mSearch.setHeadMode(UIMainHead.HeadMode.TITLE, Res.getString(R.string.settings_bookmarks));
                }

                @Override
                public void leaveState() {
                    super.leaveState();
                    BaseFragment settings = BookmarksListFragment.findInstance(mFragmentManager);
                    if (settings != null) {
                        settings.detach();
                    }

                    // refresh main page if it is visible
                    MainPageFragment mainPageFragment = MainPageFragment.findInstance(mFragmentManager);
                    if (mainPageFragment != null) {
                        if (!mainPageFragment.isHidden()) {
                            mainPageFragment.refreshData();
                        }
                    }
                }
            };
            updateState(newState);
            FlurryEventManager.sendOpenWindowWithNameEvent("bookmarks");
        }
    }

    @Override
    public void showSavedPages() {
        if (!isCurrentState(SavedPagesFragment.FRAGMENT_TAG)) {
            State newState = new BaseState(SavedPagesFragment.FRAGMENT_TAG) {
                @Override
                public void enterState() {
                    super.enterState();
                    BaseFragment settings = SavedPagesFragment.getInstance(mFragmentManager);
                    settings.attach();
                    mSearch.setHeadMode(UIMainHead.HeadMode.TITLE, Res.getString(R.string.saved_pages));
                }

                @Override
                public void leaveState() {
                    super.leaveState();

                    BaseFragment settings = SavedPagesFragment.findInstance(mFragmentManager);
                    if (settings != null) {
                        settings.detach();
                    }
                }

            };
            updateState(newState);
            FlurryEventManager.sendOpenWindowWithNameEvent("saved_pages");
        }
    }

    /**
     * Example: with the browser state on top, isNeedChangeState is false, so settings is pushed
     * and back returns to the browser. With history on top, settings goes through changeState, the
     * stack size stays the same, and back skips the history list. An empty stack also takes
     * changeState.
     */
    private void updateState(State pState) {
        if (isNeedChangeState()){
            mStateManager.changeState(pState);
        } else {
            mStateManager.pushState(pState);
        }
    }

    /**
     * The current state is replaced unless the browser state is on top,
     * in which case the new state is pushed over it.
     */
    private boolean isNeedChangeState() {
        // The size test comes first, so getState is never read on an empty stack.
        return mStateManager.getSize() <= 0
                || !TextUtils.equals(mStateManager.getState().getTag(), BROWSER_STATE);
    }

    @Override
    public void showImportHistoryDialog(boolean pIsUseControl) {
        if (pIsUseControl) {
            boolean isShowHistoryImportDialodog = mSearch.getSharedModule().getBooleanPreference("IS_SHOW_IMPORT_HISTORY", true);
            if (!isShowHistoryImportDialodog) {
                return;
            }
            mSearch.getSharedModule().setBooleanPreference("IS_SHOW_IMPORT_HISTORY", false);
        }
        if (!isCurrentState("import_history_dialog")) {
            State newState = new BaseState("import_history_dialog") {
                @Override
                public void enterState() {
                    super.enterState();
                    BaseFragment dialog = ImportHistoryDialog.getInstance(mFragmentManager);
                    dialog.attach();
                }

                @Override
                public void leaveState() {
                    super.leaveState();
                    BaseFragment dialog = ImportHistoryDialog.findInstance(mFragmentManager);
                    if (dialog != null) {
                        dialog.detach();
                    }
                }

            };
            // Pushed over the current window like the other dialogs, so back returns to that
            // window.
            mStateManager.pushState(newState, true);
        }
    }

    @Override
    public void showSaveDialog() {
        if (!isCurrentState("save_password_dialog")) {
            State newState = new BaseState("save_password_dialog") {
                @Override
                public void enterState() {
                    super.enterState();
                    BaseFragment dialog = SavePasswordDialog.getInstance(mFragmentManager);
                    dialog.attach();
                }

                @Override
                public void leaveState() {
                    super.leaveState();
                    BaseFragment dialog = SavePasswordDialog.findInstance(mFragmentManager);
                    if (dialog != null) {
                        dialog.detach();
                    }
                }
            };
            mStateManager.pushState(newState, true);
        }
    }

    @Override
    public void showTooltips() {
        // Only getInstance is called and its result is dropped. No state is added, so the tooltips
        // stay outside the back handling in onBackState.
        TooltipsFragment.getInstance(mFragmentManager);
    }


}
