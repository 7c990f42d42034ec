/*
 * Adds mutable accent and icon colors to WhiteTheme; both live in fields of the shared static
 * instance, start at 0, and are returned exactly as set.
 */
package ui.toolbar.theme;

public class WhiteCustomTheme extends WhiteTheme implements MutableThemeState {

	@Override
	public void setAccentColor(final int color) {
		accentColor = color;
	}

	public int accentColor;

	@Override
	public int getAccentColor() {
		return accentColor;
	}

	@Override
	public void setIconColor(final int color) {
		iconColor = color;
	}

	public int iconColor;

	@Override
	public int getIconColor() {
		return iconColor;
	}

	public static final WhiteCustomTheme instance = new WhiteCustomTheme();
}
