/*
 * Operations the presenter needs from a menu fragment: showing, dismissing, items, adapter reset
 * and media count.
 */
package app.browser.menu;

import java.util.List;

public interface MenuView
{
	boolean isShowing();
	void setItems(List<MenuItem2> items);
	void dismiss();
	void showMenu();
	void resetAdapter();
	void setMediaCount(int count);
}
