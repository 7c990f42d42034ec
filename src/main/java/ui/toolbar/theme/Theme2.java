/*
 * Each getter returns an Android resource id rather than a resolved color or image; the head views
 * turn color ids into values with Resources.getColor and hand drawable ids directly to their
 * views.
 */
package ui.toolbar.theme;

public interface Theme2 {

	int getSiteInfoNotSecureIcon();

	int getStopIcon();

	int getSearchTextColor();

	int getTitleColor();

	int getFavoriteIcon();

	int getBackIcon();

	int getForwardIcon();

	int getSearchHintColor();

	int getBackSelectorIcon();

	int getClearIcon();

	int getPrimaryDarkColor();

	int getLogoIcon();

	int getOverflowIcon();

	int getVoiceIcon();

	int getRefreshIcon();

	int getTabsIcon();

	int getTabCountColor();

	int getGoButtonColor();

	int getHighlightColor();

	int getSelectionColor();
}
