/*
 * Accent and icon colors that a theme lets callers change at run time.
 */
package ui.toolbar.theme;

public interface MutableThemeState {
	void setAccentColor(final int color);

	int getAccentColor();

	void setIconColor(final int color);

	int getIconColor();
}
