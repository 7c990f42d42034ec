/*
 * Declares what the presenter drives on a head view: progress, the visibility and state of each
 * toolbar control, theme, colors, counters, query text and access to the search input.
 */
package app.ui.head;

import app.browser.core.Tab;
import app.ui.dialog.BookmarkStatusHolder;
import ui.toolbar.theme.Theme2;

import ru.velralin.browser.ui.head.SearchInputView;

public interface HeadContract {
    void setProgress(int progress);

    void setBackState(boolean visible, boolean pageLoaded);

    void setBackgroundColor(int color);

    void applyTheme(Theme2 theme);

    void setLogoVisible(boolean visible);

    void setForwardState(boolean visible, boolean canGoForward);

    void setClearVisible(boolean visible);

    void setOmniboxVisible(boolean visible);

    void setVoiceVisible(boolean visible);

    void setTabsButtonVisible(boolean visible);

    void setSearchActive(boolean active);

    void setMediaCountVisible(boolean visible);

    void setMediaCount(int count);

    void setReloadState(boolean visible, boolean loading);

    /**
     * The presenter calls this right after showing the voice button while the omnibox is being
     * edited or highlighted.
     */
    void refreshState();

    void hideMediaCount();

    void setTabsCount(int count);

    void setTitleVisible(boolean visible);

    void setSecurityState(boolean visible, Tab.SecurityLevel securityState);

    void setBookmarkState(boolean visible, BookmarkStatusHolder.BookmarkStatus bookmarkStatus);

    void setQuery(String text);

    SearchInputView getSearchInput();
}
