/*
 * Declares an empty marker interface with no methods to implement.
 */
package app.browser.ui;

public interface DialogTag {
}
