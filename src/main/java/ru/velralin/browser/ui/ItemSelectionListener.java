/*
 * onItemSelected gets a position only after isSelectable returned true for it.
 */
package ru.velralin.browser.ui;

/**
 * Tells ListScrollTouchHandler which rows may be selected by a swipe and takes the selected row.
 */
public interface ItemSelectionListener {

	boolean isSelectable(int position);

	void onItemSelected(int position);
}
