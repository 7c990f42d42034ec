package app.browser.menu;

import java.util.List;

/**
 * The menu surface the presenter drives; it is implemented by both the phone and the tablet menu
 * fragments.
 */
public interface MenuView
{
	boolean isShowing();
	void setItems(List<MenuItem2> ids);
	void refresh();
	void showMenu();
	void hideMenu();
	void showItem(int id);
}
