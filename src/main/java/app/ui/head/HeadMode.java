/*
 * Head layouts: a title, a title with back, or the omnibox.
 */
package app.ui.head;

public enum HeadMode {
    TITLE,
    BACK_TITLE,
    OMNIBOX
}
