/*
 * Declares a one-method interface that tests a matcher against another matcher.
 */
package app.ui.decor;

public interface ItemMatcher {

    boolean matches(ItemMatcher matcher);
}
