/*
 * Callbacks from WebBackForwardController: one after an added item, one after back or forward
 * movement.
 */
package ru.velralin.browser.engine;

public interface WebBackForwardListener {

    void onNewHistoryItem();

    void onIndexChanged();
}
