/*
 * A theme whose text, title and tab count colors use the black color resource, with blue for the
 * go button and highlight. Each getter returns a constant resource id, and the head views resolve
 * colors through Resources while passing drawable ids to their views.
 */
package ui.toolbar.theme;

import ru.velralin.browser.R;

public class BlackTheme implements Theme2 {

	@Override
	public int getSiteInfoNotSecureIcon() {
		// The head views read this in applyTheme and show it only when the security level is
		// NOT_SECURED.
		return R.drawable.ic_site_info_not_secure;
	}

	@Override
	public int getStopIcon() {
		// HeadViewFull.applyTheme loads this once as a Drawable and compares it by reference when
		// switching the reload button between stop and refresh.
		return R.drawable.ic_head_stop_black;
	}

	@Override
	public int getSearchTextColor() {
		return R.color.black;
	}

	@Override
	public int getTitleColor() {
		return R.color.black;
	}

	@Override
	public int getFavoriteIcon() {
		return R.drawable.btn_head_tablet_favorite;
	}

	@Override
	public int getBackIcon() {
		return R.drawable.ic_btn_head_back;
	}

	@Override
	public int getForwardIcon() {
		return R.drawable.btn_head_forward;
	}

	@Override
	public int getSearchHintColor() {
		return R.color.dialog_shell_hint;
	}

	@Override
	public int getBackSelectorIcon() {
		return R.drawable.btn_head_back;
	}

	@Override
	public int getClearIcon() {
		return R.drawable.ic_clear_text;
	}

	@Override
	public int getPrimaryDarkColor() {
		return R.color.colorPrimaryDark;
	}

	@Override
	public int getLogoIcon() {
		return R.drawable.img_head_logo_black;
	}

	@Override
	public int getOverflowIcon() {
		return R.drawable.ic_head_overflow;
	}

	@Override
	public int getVoiceIcon() {
		return R.drawable.ic_voice;
	}

	@Override
	public int getRefreshIcon() {
		return R.drawable.ic_head_refresh;
	}

	@Override
	public int getTabsIcon() {
		return R.drawable.ic_head_tabs;
	}

	@Override
	public int getTabCountColor() {
		return R.color.black;
	}

	@Override
	public int getGoButtonColor() {
		return R.color.blue;
	}

	@Override
	public int getHighlightColor() {
		return R.color.blue;
	}

	@Override
	public int getSelectionColor() {
		return R.color.light_grey_background;
	}

	/**
	 * The class has no fields, so one shared instance serves every caller.
	 */
	public final static BlackTheme instance = new BlackTheme();

}
