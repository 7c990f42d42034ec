/*
 * Gets true when the dialog stored a password, and false when it removed it.
 */
package ru.velralin.browser.ui;

/**
 * Told how the child mode dialog ended.
 */
public interface ChildModeListener {

    void onUpdateChildMode(boolean enable);

    /**
     * The dialog closed without a change.
     */
    void onDismiss();
}
