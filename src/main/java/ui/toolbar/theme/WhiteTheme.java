/*
 * A theme whose text, title, tab count and go button colors all use the white color resource, with
 * _white drawable variants for most icons. Each getter returns a constant resource id that callers
 * resolve through Resources, so switching themes means swapping this object for
 * BlackTheme.instance or a custom subclass.
 */
package ui.toolbar.theme;

import ru.velralin.browser.R;

public class WhiteTheme implements Theme2 {

	@Override
	public int getSiteInfoNotSecureIcon() {
		// The head views cache this in applyTheme and show it only for NOT_SECURED pages.
		return R.drawable.ic_site_info_not_secure_white;
	}

	@Override
	public int getStopIcon() {
		return R.drawable.ic_head_stop_white;
	}

	@Override
	public int getSearchTextColor() {
		return R.color.white;
	}

	@Override
	public int getTitleColor() {
		return R.color.white;
	}

	@Override
	public int getFavoriteIcon() {
		return R.drawable.btn_head_tablet_favorite_white;
	}

	@Override
	public int getBackIcon() {
		return R.drawable.ic_btn_head_back_white;
	}

	@Override
	public int getForwardIcon() {
		return R.drawable.btn_head_forward_white_selector;
	}

	@Override
	public int getSearchHintColor() {
		// The hint color comes from head_search_hint_text_incognito rather than from the white
		// resource that the search text uses.
		return R.color.head_search_hint_text_incognito;
	}

	@Override
	public int getBackSelectorIcon() {
		return R.drawable.btn_head_back_white_selector;
	}

	@Override
	public int getClearIcon() {
		return R.drawable.ic_clear_text_white;
	}

	@Override
	public int getPrimaryDarkColor() {
		return R.color.colorPrimaryDark;
	}

	@Override
	public int getLogoIcon() {
		return R.drawable.img_head_logo_white;
	}

	@Override
	public int getOverflowIcon() {
		return R.drawable.ic_head_overflow_white;
	}

	@Override
	public int getVoiceIcon() {
		return R.drawable.ic_voice_white;
	}

	@Override
	public int getRefreshIcon() {
		return R.drawable.ic_head_refresh_white;
	}

	@Override
	public int getTabsIcon() {
		return R.drawable.ic_head_tabs_white;
	}

	@Override
	public int getTabCountColor() {
		return R.color.white;
	}

	@Override
	public int getGoButtonColor() {
		return R.color.white;
	}

	@Override
	public int getHighlightColor() {
		// Highlight uses colorPrimaryDark, the same resource getPrimaryDarkColor returns, whereas
		// BlackTheme uses blue.
		return R.color.colorPrimaryDark;
	}

	@Override
	public int getSelectionColor() {
		return R.color.violet;
	}

	/**
	 * The class has no fields, so one shared instance serves every caller.
	 */
	public final static WhiteTheme instance = new WhiteTheme();

}
