package app.browser.menu;

/**
 * Marker type for the menu callback; the fragments cast it to the presenter before use.
 */
public interface MenuCallback {
}
