/*
 * Lists the three outcomes a PickResult can carry.
 */
package app.browser.core;

public enum PickStatus {

    SUCCESS,
    ERROR,
    USER_SELECTION
}
