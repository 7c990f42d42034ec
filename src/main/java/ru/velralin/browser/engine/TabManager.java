package ru.velralin.browser.engine;

/**
 * The host's tabs, as the page dialogs see them.
 */
public interface TabManager {

    /**
     * Null when no tab is open.
     */
    WebTab getCurrentTab();
}
