/*
 * Callback pair: a reference position after each layout, then the current position on every
 * scroll.
 */
package ru.velralin.browser.widget;

/**
 * Told by ScrollObserver how far a header has scrolled and from which scroll on it is out of sight.
 */
public interface HeaderScrollListener {

    void setScrollThreshold(int threshold);

    void onHeaderScrolled(int scrollY);
}
