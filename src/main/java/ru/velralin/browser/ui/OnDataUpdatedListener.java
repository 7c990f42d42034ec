/*
 * Declares a single no-argument callback that implementers receive as an update signal.
 */
package ru.velralin.browser.ui;

public interface OnDataUpdatedListener {

	void onDataUpdated();
}
