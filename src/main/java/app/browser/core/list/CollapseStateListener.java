/*
 * Gives a header row its group, passed from the CollapseState constructor.
 */
package app.browser.core.list;

/**
 * A header row that follows the collapse state it heads.
 */
public interface CollapseStateListener {
    void setState(CollapseState state);
}
