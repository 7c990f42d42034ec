/*
 * Drives the browser's top bar: it builds a phone or tablet head view, wires the omnibox search
 * input and the find-on-page bar to itself, and derives what each control shows from the head mode
 * and the search state, plus the host's overlay flag and current tab. Any change to mode or
 * searchState must be followed by refreshHeadState, which setMode and handleBack do. Typed text
 * flows out through afterTextChanged to the query listener; text flows in through setQuery, which
 * shows only a URL's host while the field is unfocused and keeps the full text in pendingText.
 */
package app.ui.head;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.net.MalformedURLException;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.browser.core.ActivityHost;
import app.browser.core.NoOpActivityListener;
import app.browser.core.Tab;
import app.browser.core.UrlChecker;
import app.browser.ui.BrowserController;
import app.browser.ui.SearchEngineDialog;
import app.browser.ui.SiteInfoDialog;
import app.di.AppDependencies;
import app.di.DeviceType;
import app.download.manager.DownloadManager2;
import app.log.Logger;
import app.main.style.UrlUtils;
import app.media.download.MediaDownloader;
import app.ui.dialog.BookmarkStatusHolder;
import app.ui.util.ViewUtils;
import app.util.BrowserUtils;
import app.util2.WebUtils;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.ui.bookmarks.BookmarkFolder;
import ru.velralin.browser.ui.head.SearchInputView;
import ru.velralin.browser.widget.PageProgressView;

public class HeadPresenter implements HeadBase, TextWatcher, SearchInputView.SearchStateListener,
        SearchInputView.SearchInputListener, SearchInputView.KeyboardListener, View.OnFocusChangeListener {

    public interface UrlListener {
        void onUrlChanged(String url);
    }

    public interface QueryListener {
        void onQueryChanged(String query);
    }

    public interface BackListener {
        void onBack();
    }

    /**
     * Full text the omnibox should hold, kept apart from the field because setQuery may display
     * only the URL's host while unfocused; gaining focus puts this text back.
     */
    public CharSequence pendingText;

    public BackListener backListener;
    public QueryListener queryListener;
    public UrlListener urlListener;
    public ActivityHost uiController;
    public FindOnPageController findController;
    public SearchInputView searchInput;

    /**
     * loading feeds the reload button's loading flag; progressRunning marks a load below 100% in
     * progress, so setProgress flips the stop state once per load and onReloadClick stops instead
     * of reloading.
     */
    public boolean loading;
    public boolean progressRunning;

    public HeadContract headView;
    /**
     * The menu button, which the first-launch hint points at.
     */
    public View anchorView;

    /**
     * Null until the constructor's setMode(OMNIBOX), so that first call always counts as a change
     * and refreshes.
     */
    public HeadMode mode;
    public SearchInputView.SearchState searchState = SearchInputView.SearchState.STATE_NORMAL;
    public Tab.SecurityLevel securityState = Tab.SecurityLevel.NOT_SECURED;
    /**
     * Last query sent to the query listener, compared in afterTextChanged so an unchanged text is
     * not reported again.
     */
    public String lastQuery;
    /**
     * Set by onTextChanged when the last edit inserted characters with the cursor at the end of
     * the text.
     */
    public boolean textAppended;

    /**
     * Picks the compact phone layout or the full tablet layout from the application's screen type,
     * inflates it into tabsContainer and binds each child view and its click listener. The find
     * bar is then looked up in the same container, so that container must include it.
     * refreshHeadState first runs with mode still null, hiding the omnibox and title;
     * setMode(OMNIBOX) then changes the mode and refreshes again, and setProgress(100) marks no
     * load running.
     */
    public HeadPresenter(ActivityHost controller, ViewGroup tabsContainer) {
        this.uiController = controller;
        findController = new FindOnPageController(controller);
        if (KMApplication.instance.screenType == DeviceType.PHONE) {
            HeadViewCompact viewCompact = new HeadViewCompact();
            viewCompact.controller = this;
            viewCompact.root = ViewUtils.inflateView(tabsContainer, R.layout.main_head_phone, tabsContainer, false);
            tabsContainer.addView(viewCompact.root);
            View.OnClickListener listener = viewCompact::onClick;
            viewCompact.badgeText = (TextView) viewCompact.root.findViewById(R.id.ui_main_head_media_counter);
            viewCompact.faviconView = (ImageView) viewCompact.root.findViewById(R.id.ui_main_head_search_icon);
            (viewCompact.searchEngineButton = viewCompact.root.findViewById(R.id.ui_main_head_search_button))
                    .setOnClickListener(listener);
            viewCompact.titleView = (TextView) viewCompact.root.findViewById(R.id.ui_main_head_title);
            viewCompact.searchEditContainer = viewCompact.root.findViewById(R.id.ui_main_head_search_edit);
            (viewCompact.overflowButton = (ImageButton) viewCompact.root.findViewById(R.id.ui_main_head_more_btn))
                    .setOnClickListener(listener);
            viewCompact.progressView = (PageProgressView) viewCompact.root.findViewById(R.id.ui_main_head_progress);
            (viewCompact.siteInfoIcon = (ImageView) viewCompact.root.findViewById(R.id.ui_main_head_site_info))
                    .setOnClickListener(listener);
            viewCompact.searchInput = (SearchInputView) viewCompact.searchEditContainer
                    .findViewById(R.id.common_search_edit);
            (viewCompact.backButton = (ImageButton) viewCompact.root
                    .findViewById(R.id.ui_main_head_back_window_btn)).setOnClickListener(listener);
            (viewCompact.clearButton = (ImageView) viewCompact.root
                    .findViewById(R.id.ui_main_head_clear_text_btn)).setOnClickListener(listener);
            (viewCompact.voiceButton = (ImageView) viewCompact.root
                    .findViewById(R.id.ui_main_head_voice_search_btn)).setOnClickListener(listener);
            (viewCompact.tabsButton = viewCompact.root.findViewById(R.id.ui_main_head_tabs))
                    .setOnClickListener(listener);
            viewCompact.tabCountText = (TextView) viewCompact.root.findViewById(R.id.ui_main_head_tabs_num);
            viewCompact.tabsIcon = (ImageView) viewCompact.root.findViewById(R.id.ui_main_head_tabs_bg);
            viewCompact.secondaryRow = viewCompact.root.findViewById(R.id.ui_main_head_right_divider);
            headView = viewCompact;
            anchorView = viewCompact.overflowButton;
        } else {
            HeadViewFull headViewFull = new HeadViewFull();
            headViewFull.controller = this;
            headViewFull.root = ViewUtils.inflateView(tabsContainer, R.layout.main_head_tablet, tabsContainer, false);
            tabsContainer.addView(headViewFull.root);
            View.OnClickListener listener = headViewFull::onClick;
            headViewFull.badgeText = (TextView) headViewFull.root.findViewById(R.id.ui_main_head_media_counter);
            headViewFull.faviconView = (ImageView) headViewFull.root.findViewById(R.id.ui_main_head_search_icon);
            (headViewFull.searchEngineButton = headViewFull.root.findViewById(R.id.ui_main_head_search_button))
                    .setOnClickListener(listener);
            headViewFull.titleView = (TextView) headViewFull.root.findViewById(R.id.ui_main_head_title);
            headViewFull.searchEditContainer = headViewFull.root.findViewById(R.id.ui_main_head_search_edit);
            (headViewFull.overflowButton = (ImageButton) headViewFull.root.findViewById(R.id.ui_main_head_more_btn))
                    .setOnClickListener(listener);
            headViewFull.progressView = (PageProgressView) headViewFull.root.findViewById(R.id.ui_main_head_progress);
            (headViewFull.siteInfoIcon = (ImageView) headViewFull.root.findViewById(R.id.ui_main_head_site_info))
                    .setOnClickListener(listener);
            headViewFull.searchInput = (SearchInputView) headViewFull.searchEditContainer
                    .findViewById(R.id.common_search_edit);
            (headViewFull.backSelectorButton = (ImageButton) headViewFull.root.findViewById(R.id.ui_main_head_back))
                    .setOnClickListener(listener);
            (headViewFull.backButton = (ImageButton) headViewFull.root
                    .findViewById(R.id.ui_main_head_back_window_btn)).setOnClickListener(listener);
            (headViewFull.forwardButton = (ImageButton) headViewFull.root.findViewById(R.id.ui_main_head_forward))
                    .setOnClickListener(listener);
            (headViewFull.reloadButton = (ImageButton) headViewFull.root.findViewById(R.id.ui_main_head_refresh))
                    .setOnClickListener(listener);
            (headViewFull.clearButton = (ImageView) headViewFull.root
                    .findViewById(R.id.ui_main_head_clear_text_btn)).setOnClickListener(listener);
            (headViewFull.voiceButton = (ImageView) headViewFull.root
                    .findViewById(R.id.ui_main_head_voice_search_btn)).setOnClickListener(listener);
            (headViewFull.goButton = (TextView) headViewFull.root
                    .findViewById(R.id.ui_main_head_input_action_btn)).setOnClickListener(listener);
            (headViewFull.tabsButton = headViewFull.root.findViewById(R.id.ui_main_head_tabs))
                    .setOnClickListener(listener);
            (headViewFull.bookmarkButton = (ImageButton) headViewFull.root
                    .findViewById(R.id.main_head_search_input_tablet_favorite_btn)).setOnClickListener(listener);
            (headViewFull.logoButton = (ImageButton) headViewFull.root.findViewById(R.id.ui_main_head_logo))
                    .setOnClickListener(listener);
            headViewFull.tabCountText = (TextView) headViewFull.root.findViewById(R.id.ui_main_head_tabs_num);
            headViewFull.tabsIcon = (ImageView) headViewFull.root.findViewById(R.id.ui_main_head_tabs_bg);
            headViewFull.secondaryRow = headViewFull.root.findViewById(R.id.ui_main_head_left_divider);
            headViewFull.tertiaryRow = headViewFull.root.findViewById(R.id.ui_main_head_right_divider);
            headView = headViewFull;
            anchorView = headViewFull.overflowButton;
        }
        // Both head variants expose a SearchInputView, and this presenter registers itself for all
        // five of its callbacks.
        searchInput = headView.getSearchInput();
        searchInput.setSearchInputListener(this);
        searchInput.setKeyboardListener(this);
        searchInput.setOnFocusChangeListener(this);
        searchInput.addTextChangedListener(this);
        searchInput.setSearchStateListener(this);
        View findBar = tabsContainer.findViewById(R.id.ui_main_head_find_on_page);
        View.OnClickListener findListener = findController::onClick;
        // findViewById also matches the view it is called on, so container is the bar view found
        // just above.
        findController.container = findBar.findViewById(R.id.ui_main_head_find_on_page);
        findController.searchEdit = (EditText) findBar.findViewById(R.id.edit_find_on_page_search);
        (findController.cancelButton = (ImageButton) findBar.findViewById(R.id.btn_find_on_page_cancel))
                .setOnClickListener(findListener);
        (findController.nextButton = (ImageButton) findBar.findViewById(R.id.btn_find_on_page_next))
                .setOnClickListener(findListener);
        (findController.previousButton = (ImageButton) findBar.findViewById(R.id.btn_find_on_page_previous))
                .setOnClickListener(findListener);
        // Each edit re-runs the search, and the done key searches again with the full text.
        findController.searchEdit.addTextChangedListener(new FindTextWatcher(findController));
        findController.searchEdit.setOnEditorActionListener(new FindEditorActionListener(findController));
        refreshHeadState();
        setMode(HeadMode.OMNIBOX);
        setProgress(100);
    }

    /**
     * Width of the search field, which the suggest list under it matches.
     */
    public int getSuggestWidth() {
        return searchInput.getWidth();
    }

    /**
     * Left edge of the search field in the window, where the suggest list starts.
     */
    public int getSuggestOffset() {
        // getLocationInWindow fills x then y; only x is returned.
        int[] location = new int[2];
        searchInput.getLocationInWindow(location);
        return location[0];
    }

    /**
     * Tells a first-time user where the settings are, next to the menu button.
     */
    public void showHint() {
        // Shows a plain TextView in a popup below the menu button, padded by a quarter of the head
        // height, e.g. 12 px for a 48 px head; tapping the hint dismisses it.
        TextView hint = new TextView(anchorView.getContext());
        hint.setText(R.string.settings_menu_tooltip);
        hint.setTextColor(Color.WHITE);
        hint.setBackgroundColor(0xcc000000);
        int padding = anchorView.getResources().getDimensionPixelSize(R.dimen.head_layout_height) / 4;
        hint.setPadding(padding, padding, padding, padding);
        PopupWindow popup = new PopupWindow(hint, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        hint.setOnClickListener(v -> popup.dismiss());
        popup.showAsDropDown(anchorView);
    }

    public void focusSearchInput() {
        // Focus and keyboard are requested 400 ms later through the view's message queue, not at
        // once.
        searchInput.postDelayed(() -> {
            searchInput.requestFocus();
            ((AppDependencies) uiController.getActivity())
                    .getPreferenceStore().showKeyboard(searchInput);
        }, 400L);
    }

    /**
     * The web view gets focus if there is one, and the omnibox focus is always cleared; if the
     * omnibox had focus, this runs onFocusChange with hasFocus false.
     */
    public final void focusWebView() {
        WebView webView = uiController.getWebView();
        if (webView != null) {
            webView.requestFocus();
        }
        searchInput.clearFocus();
    }

    /**
     * A value of 100 or more ends the load and clears loading, except with the no-op host, where
     * it only logs. A lower value starts a load only on the first call, so 10, 40, 70 set loading
     * once and 100 clears it. The head view receives every value.
     */
    public void setProgress(int progress) {
        if (progress >= 100) {
            progressRunning = false;
            if (uiController instanceof NoOpActivityListener) {
                Logger.logFormatted("Log", "mUiController NullController");
            } else {
                loading = false;
                updateStopState();
            }
        } else if (!progressRunning) {
            progressRunning = true;
            loading = true;
            updateStopState();
        }
        headView.setProgress(progress);
    }

    public void showKeyboardDelayed() {
        searchInput.postDelayed(() -> ((AppDependencies) uiController.getActivity())
                .getPreferenceStore().showKeyboard(searchInput), 400L);
    }

    /**
     * Removes any search engine dialog. If the omnibox is being edited or highlighted, it resets
     * the state to normal, refreshes the head, returns focus to the web view and returns true so
     * the back press counts as handled; otherwise it returns false.
     */
    public boolean handleBack() {
        SearchEngineDialog dialog = SearchEngineDialog.find(((BrowserController) uiController.getController()).fragmentManager);
        if (dialog != null) {
            dialog.remove();
        }

        if (searchState == SearchInputView.SearchState.STATE_EDITED
                || searchState == SearchInputView.SearchState.STATE_HIGHLIGHTED) {
            if (searchState != SearchInputView.SearchState.STATE_NORMAL) {
                searchState = SearchInputView.SearchState.STATE_NORMAL;
                refreshHeadState();
            }
            focusWebView();
            return true;
        }
        return false;
    }

    public void goBack() {
        Tab tab = uiController.getCurrentTab();
        if (tab != null) {
            tab.goBack();
        }
    }

    /**
     * The back button of the titled head leaves the window shown under the title.
     */
    public void onWindowBackClick() {
        ((BrowserController) uiController.getController()).onBackPressed();
    }

    /**
     * A page that is not bookmarked is added to the root folder; any other status asks to confirm
     * removing the bookmark for the tab's URL. A current tab must exist.
     */
    public void onFavoriteClick() {
        Analytics.logEvent(AnalyticsEvent.TABLET_FAVORITE);
        if (uiController.getCurrentTab().bookmarkStatus.status == BookmarkStatusHolder.BookmarkStatus.NOT_BOOKMARKED) {
            BookmarkFolder rootFolder = uiController.getBookmarkStore()
                    .getFolderByType(BookmarkFolder.BookmarkFolderType.ROOT);
            uiController.addBookmark(rootFolder.mTitle, false, rootFolder, false);
        } else {
            ((BrowserController) uiController.getController()).confirmRemoveBookmark(
                    uiController.getCurrentTab().getUrl());
        }
    }

    public void onConfigurationChanged(Configuration config) {
        refreshHeadState();
    }

    public void onForwardClick() {
        Tab tab = uiController.getCurrentTab();
        if (tab != null && tab.webView != null) {
            tab.webView.goForward();
        }
    }

    public void onSearchSubmit() {
        submitQuery(searchInput.getText().toString(), null, null);
    }

    public void onLogoClick() {
        BrowserUtils.hideKeyboardFromEditText(searchInput);
        uiController.showStartScreen();
        Analytics.logEvent(AnalyticsEvent.TABLET_LOGO_START_SCREEN);
    }

    /**
     * On gaining focus the field shows the full pendingText with the cursor at the end, then
     * selects all. On losing focus, unless ignoreTextChanges is set, it fires the back listener
     * and hides the keyboard; if the field was left empty, it falls back to the tab's URL, or to
     * empty text on the start page. setQuery then shows the host form. ignoreTextChanges is
     * cleared after every call, so it suppresses at most one blur.
     */
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == searchInput) {
            if (hasFocus) {
                setQuery(pendingText, false, true);
                BrowserUtils.showKeyboard(searchInput);
                searchInput.selectAll();
            } else {
                if (!searchInput.ignoreTextChanges) {
                    fireBackListener();
                    BrowserUtils.hideKeyboardFromEditText(searchInput);
                    if (searchInput.getText().length() == 0) {
                        Tab tab = uiController.getCurrentTab();
                        if (tab != null) {
                            if (UrlUtils.isStartPage(tab)) {
                                pendingText = "";
                            } else {
                                pendingText = tab.getUrl();
                            }
                        }
                    }
                }
                setQuery(pendingText, false, false);
            }
        }
        searchInput.ignoreTextChanges = false;
    }

    /**
     * textAppended is true only when at least one character was inserted and the selection start
     * equals the new text length.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        textAppended = count > 0 && (searchInput.getSelectionStart() == s.length()
                || searchInput.getSelectionStart() == s.length());
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Edits are reported only while the field has focus and the text differs from lastQuery, so
     * setText calls made while it is unfocused are not reported. Leading whitespace is stripped,
     * e.g. "  cat" becomes "cat" and is stored as lastQuery. setClearVisible gets true when the
     * text is empty.
     */
    public void afterTextChanged(Editable text) {
        String query;
        if (!TextUtils.equals(lastQuery, text) && searchInput.hasFocus()) {
            query = text.toString().replaceAll("^\\s+", "");
            lastQuery = query;
            if (queryListener != null) {
                queryListener.onQueryChanged(query);
            }
            headView.setClearVisible(text.length() == 0);
        }
    }


    /**
     * Hides the keyboard for whichever view has focus before opening the main menu.
     */
    public void onMoreClick() {
        Activity activity = uiController.getActivity();
        if (activity != null) {
            KMApplication.instance.preferenceStore.hideKeyboard(activity.getCurrentFocus());
        }
        ((BrowserController) uiController.getController()).showMainMenu();
    }

    public void showSearchEngineDialog() {
        SearchEngineDialog.showIn(((BrowserController) uiController.getController()).fragmentManager).show();
    }

    public void showSiteInfo() {
        SiteInfoDialog.findOrCreate(((BrowserController) uiController.getController()).fragmentManager).show();
    }

    public boolean canGoForward() {
        Tab tab = uiController.getCurrentTab();
        return tab != null && tab.webView != null && tab.webView.canGoForward();
    }

    public void onReloadClick() {
        // The reload button stops a page that is loading and reloads one that is not.
        if (progressRunning) {
            uiController.stopLoading();
            return;
        }
        focusWebView();
        uiController.reload();
    }

    public void onTabsClick() {
        Analytics.logEvent(AnalyticsEvent.BUTTON_TABS_MODE);
        Activity activity = uiController.getActivity();
        if (activity != null) {
            KMApplication.instance.preferenceStore.hideKeyboard(activity.getCurrentFocus());
        }
        ((BrowserController) uiController.getController()).showTabs();
    }

    /**
     * An already empty field acts like back; otherwise the editable text is cleared in place,
     * which runs the text watchers with the empty text.
     */
    public void onClearClick() {
        if (TextUtils.isEmpty(searchInput.getText())) {
            handleBack();
            return;
        }
        Editable text = searchInput.getEditableText();
        if (text != null) {
            text.clear();
        } else {
            searchInput.setText("");
        }
    }

    /**
     * Leading whitespace is stripped and blank input opens nothing, but focus still returns to the
     * web view and the back listener still fires.
     */
    public void submitQuery(String query, String intentAction, String intentExtraData) {
        String str = query.replaceAll("^\\s+", "");
        if (!TextUtils.isEmpty(str)) {
            uiController.openUrl(str, false);
        }
        focusWebView();
        fireBackListener();
    }

    public final void fireBackListener() {
        if (backListener != null) {
            backListener.onBack();
        }
    }

    public void onVoiceSearch() {
        uiController.startVoiceSearch(BrowserUtils.getStringById(R.string.ui_dialog_voice_recognition_title));
    }

    /**
     * With checkFocus true, a focused field is left untouched. Non-null text is passed through
     * UrlChecker.fixUrl and stored as pendingText; while the field is unfocused only the URL's
     * host is shown, falling back to that text when it is not a valid URL. Null text leaves the
     * field's text as it is but records null as pendingText and tag. The cursor goes to the end or
     * the start.
     */
    public void setQuery(final CharSequence queryText, boolean checkFocus, final boolean moveCursorToEnd) {
        if (checkFocus && searchInput.hasFocus()) {
            return;
        }
        searchInput.setTag(queryText);
        pendingText = queryText;
        CharSequence finalQuery = queryText;
        if (finalQuery != null) {
            finalQuery = UrlChecker.fixUrl(finalQuery.toString());
            pendingText = finalQuery;
            if (!searchInput.hasFocus()) {
                try {
                    finalQuery = WebUtils.getUrlHost(finalQuery.toString());
                } catch (MalformedURLException fallback) {
                    // Keep the text as it is when it is not a valid URL
                }
            }
            searchInput.setText(finalQuery);
        }
        int position = moveCursorToEnd ? searchInput.length() : 0;
        searchInput.setSelection(position);
    }

    /**
     * Refreshes the head only when the mode actually changes.
     */
    public void setMode(HeadMode mode) {
        String.format("setMode:[%s]", mode);
        Logger.callerLocation();
        if (this.mode != mode) {
            this.mode = mode;
            refreshHeadState();
        }
    }

    /**
     * Recomputes every control from mode, searchState, the overlay flag and the current tab. In
     * OMNIBOX with normal state, the logo, tabs button, search-active look and navigation show,
     * and reload, security and bookmark show too when no overlay is up. While editing or
     * highlighted, the voice button shows and the view's refreshState runs. TITLE and BACK_TITLE
     * show only the title.
     */
    public final void refreshHeadState() {
        headView.setTitleVisible(mode == HeadMode.TITLE || mode == HeadMode.BACK_TITLE);
        updateNavButtons();
        headView.setLogoVisible(mode == HeadMode.OMNIBOX && searchState == SearchInputView.SearchState.STATE_NORMAL);
        updateStopState();
        headView.setOmniboxVisible(mode == HeadMode.OMNIBOX);
        if (mode == HeadMode.OMNIBOX
                && (searchState == SearchInputView.SearchState.STATE_EDITED
                || searchState == SearchInputView.SearchState.STATE_HIGHLIGHTED)) {
            headView.setVoiceVisible(true);
            headView.refreshState();
        } else {
            headView.setVoiceVisible(false);
        }
        updateSecurityState();
        updateBookmarkState(uiController.getCurrentTab());
        headView.setTabsButtonVisible(mode == HeadMode.OMNIBOX
                && searchState == SearchInputView.SearchState.STATE_NORMAL);
        headView.setSearchActive(mode == HeadMode.OMNIBOX
                && searchState == SearchInputView.SearchState.STATE_NORMAL);
        // The media badge shows only when the media downloader has items, on top of omnibox and
        // normal state. It assumes these concrete manager types.
        headView.setMediaCountVisible(!((MediaDownloader) ((DownloadManager2) uiController.getDownloadManager()).controller).items.isEmpty()
                && mode == HeadMode.OMNIBOX
                && searchState == SearchInputView.SearchState.STATE_NORMAL);
    }

    public final void updateSecurityState() {
        headView.setSecurityState(mode == HeadMode.OMNIBOX
                && searchState == SearchInputView.SearchState.STATE_NORMAL
                && !isOverlayShown(), securityState);
    }

    public boolean isPageLoaded() {
        Tab tab = uiController.getCurrentTab();
        return tab != null && tab.isLoaded();
    }

    public final boolean isOverlayShown() {
        return uiController.isOverlayShown();
    }

    public final void updateNavButtons() {
        // Back and forward show only in the normal omnibox; back is flagged by the page being
        // loaded, forward by the web view's history.
        boolean isBackAllowed = mode == HeadMode.OMNIBOX && searchState == SearchInputView.SearchState.STATE_NORMAL;
        headView.setBackState(isBackAllowed, isPageLoaded());
        headView.setForwardState(isBackAllowed, canGoForward());
    }

    public final void updateStopState() {
        headView.setReloadState(mode == HeadMode.OMNIBOX
                && searchState == SearchInputView.SearchState.STATE_NORMAL
                && !isOverlayShown(), loading);
    }

    /**
     * With a null tab the bookmark button is hidden and given a null status.
     */
    public final void updateBookmarkState(Tab tab) {
        boolean visible = tab != null && mode == HeadMode.OMNIBOX
                && searchState == SearchInputView.SearchState.STATE_NORMAL && !isOverlayShown();
        BookmarkStatusHolder.BookmarkStatus status = null;
        if (tab != null) {
            status = tab.bookmarkStatus.status;
        }
        headView.setBookmarkState(visible, status);
    }
}
