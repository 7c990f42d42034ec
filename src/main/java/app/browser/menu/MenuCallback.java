package app.browser.menu;

/**
 * The menu callback: told which position of the item list was chosen.
 */
public interface MenuCallback {
	void onItemClick(int index);
}
