/*
 * Five calls the old engine's controller makes on the screen; each implementation decides how a
 * back press, a tab-limit warning and a tab window switch are shown.
 */
package ru.velralin.browser.engine;

import ru.velralin.browser.scrollreturn.BaseScrollReturn;
import ru.velralin.browser.ui.UIMainHead;

/**
 * The browser screen as the old engine's controller sees it: head, scroll return and tab windows.
 */
public interface UI {

    /**
     * Returns true when the screen consumed the back key itself.
     */
    boolean onBackKey();

    void showMaxTabsWarning();

    UIMainHead getUIMainHead();

    BaseScrollReturn getScrollReturn();

    /**
     * Shows the tab's own window (its WebView or a custom view) in the content area.
     */
    void updateTabCustomWindow(Tab tab);
}
