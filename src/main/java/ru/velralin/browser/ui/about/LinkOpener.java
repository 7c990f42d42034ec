/*
 * A single-method interface, so a lambda can implement it.
 */
package ru.velralin.browser.ui.about;

/**
 * Opens a link of the about screen in place of the external browser.
 */
public interface LinkOpener {

    void open(String url);
}
