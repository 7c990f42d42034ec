/*
 * Adds mutable accent and icon colors to BlackTheme; both live in fields of the shared static
 * instance, start at 0, and are returned exactly as set.
 */
package ui.toolbar.theme;

public class BlackCustomTheme extends BlackTheme implements MutableThemeState {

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
	public void setIconColor(int color) {
		iconColor = color;
	}

	public int iconColor;

	@Override
	public int getIconColor() {
		return iconColor;
	}

	public static final BlackCustomTheme instance = new BlackCustomTheme();
}
