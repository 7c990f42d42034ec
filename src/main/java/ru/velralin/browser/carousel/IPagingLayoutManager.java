/*
 * Calls a paging layout manager takes: scroll deltas, finger down and up, scroll-state changes,
 * and a current-page query.
 */
package ru.velralin.browser.carousel;

public interface IPagingLayoutManager {
    void onScroll(int dx);

    void onFingerDown();

    void onFingerUp();

    int getCurrentPage();

    boolean startLappingIfReady(int pScrollState);

    void updateScrollState(int newState);

}
