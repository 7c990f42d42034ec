/*
 * Adapts the full toolbar head, with navigation, reload, bookmark, logo and go controls, to
 * HeadContract. The controller pushes state in through setters that write to public view fields,
 * which outside code must assign first. applyTheme must also precede setReloadState and
 * setSecurityState, because it caches the stop and refresh drawables and the not-secure icon.
 * Several buttons show only in landscape, checked through isLandscape on each call, so a setter's
 * flag alone does not decide them. secondaryRow (forward, logo) and tertiaryRow (tabs, overflow,
 * go) are recomputed by the setters that change their children, and onClick routes clicks back to
 * the controller.
 */
package app.ui.head;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.browser.core.DeviceUtils;
import app.browser.core.Tab;
import app.search.SearchEngineManager;
import app.search.model.SearchEngineIcons;
import app.ui.dialog.BookmarkStatusHolder;
import ui.toolbar.theme.Theme2;
import app.util.BrowserUtils;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.ui.head.SearchInputView;
import ru.velralin.browser.widget.PageProgressView;

public class HeadViewFull implements HeadContract {

	/**
	 * Receives click callbacks; onClick casts it to HeadPresenter.
	 */
	public HeadBase controller;
	public View root;

	public ImageButton backSelectorButton;
	public View searchEngineButton;
	public ImageButton bookmarkButton;
	public TextView badgeText;
	public ImageView clearButton;
	public ImageView voiceButton;
	public TextView goButton;
	public PageProgressView progressView;
	public TextView titleView;
	public SearchInputView searchInput;
	public ImageButton backButton;
	public ImageView faviconView;
	public ImageButton forwardButton;
	public ImageView siteInfoIcon;
	public View tabsButton;
	public TextView tabCountText;
	public ImageButton reloadButton;
	public ImageView tabsIcon;
	public ImageButton logoButton;
	public ImageButton overflowButton;
	public View searchEditContainer;
	/**
	 * Containers with derived visibility: updateSecondaryRow sets secondaryRow, and
	 * updateTertiaryRow sets tertiaryRow.
	 */
	public View secondaryRow, tertiaryRow;

	public int siteInfoDefaultIcon;

	/**
	 * Cached by applyTheme and swapped onto reloadButton by setReloadState; both are null until
	 * applyTheme runs.
	 */
	public Drawable stopIcon, refreshIcon;

	/**
	 * Maps true to VISIBLE and false to GONE, so hidden views give up their layout space.
	 */
	public final void setVisible(View view, boolean visible) {
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setQuery(String query) {
		titleView.setText(query);
	}

	@Override
	public SearchInputView getSearchInput() {
		return searchInput;
	}

	@Override
	public void setBackgroundColor(int color) {
		root.setBackgroundColor(color);
	}

	@Override
	public void applyTheme(Theme2 theme) {
		// Colors are resolved from resource ids here, and refresh and stop are each loaded once as
		// a Drawable so setReloadState can compare them by reference.
		Resources res = root.getResources();
		backButton.setImageResource(theme.getBackIcon());
		titleView.setTextColor(res.getColor(theme.getTitleColor()));
		backSelectorButton.setImageResource(theme.getBackSelectorIcon());
		forwardButton.setImageResource(theme.getForwardIcon());
		logoButton.setImageResource(theme.getLogoIcon());
		refreshIcon = res.getDrawable(theme.getRefreshIcon());
		stopIcon = res.getDrawable(theme.getStopIcon());
		searchInput.setTextColor(res.getColor(theme.getSearchTextColor()));
		searchInput.setHintTextColor(res.getColor(theme.getSearchHintColor()));
		clearButton.setImageResource(theme.getClearIcon());
		voiceButton.setImageResource(theme.getVoiceIcon());
		goButton.setTextColor(res.getColor(theme.getGoButtonColor()));
		// Kept for the NOT_SECURED case in setSecurityState rather than applied now.
		siteInfoDefaultIcon = theme.getSiteInfoNotSecureIcon();
		bookmarkButton.setImageResource(theme.getFavoriteIcon());
		tabsIcon.setImageResource(theme.getTabsIcon());
		tabCountText.setTextColor(res.getColor(theme.getTabCountColor()));
		overflowButton.setImageResource(theme.getOverflowIcon());
	}

	@Override
	public void refreshState() {
		// The current engine's id is the key into SearchEngineIcons.ICONS for the favicon
		// resource.
		final int currentPosition = SearchEngineManager.getInstance()
				.getCurrentEngine().id;
		faviconView.setImageResource(SearchEngineIcons.ICONS
				.get(currentPosition));
	}

	@Override
	public void setSearchActive(boolean active) {
		// Overflow needs both an active search and landscape; in portrait it stays GONE even when
		// active is true.
		setVisible(overflowButton, active && isLandscape());
		updateTertiaryRow();
	}

	@Override
	public void setBookmarkState(boolean state,
			BookmarkStatusHolder.BookmarkStatus bookmarkStatus) {
		// A null status skips the switch, so the selected flag keeps its previous value.
		if (bookmarkStatus != null) {
			switch (bookmarkStatus) {
			case BOOKMARKED:
				bookmarkButton.setSelected(true);
				bookmarkButton.setVisibility(View.VISIBLE);
				break;
			case NOT_BOOKMARKED:
				bookmarkButton.setSelected(false);
				bookmarkButton.setVisibility(View.VISIBLE);
				break;
			case CAN_NOT_BE_BOOKMARKED:
				bookmarkButton.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}

		// This line runs after the switch and overrides any visibility set there, so visibility
		// follows state alone and status only decides the selected flag.
		bookmarkButton.setVisibility(state ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setProgress(int progress) {
		// the progress view works in a 0..10000 range
		if (progress >= 100) {
			// A finished load (100 or more) pins the bar at full and hides it.
			progressView.setProgress(10000);
			progressView.setVisibility(View.GONE);
		} else {
			// Scales percent to the view's range, e.g. 75 becomes 75 * 10000 / 100 = 7500, with
			// multiplication first to avoid truncating to 0.
			progressView.setProgress(progress * 10000 / 100);
			progressView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setOmniboxVisible(boolean visible) {
		searchEditContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setMediaCount(int count) {
		// Writes the number only; setMediaCountVisible handles visibility and additionally
		// requires landscape.
		badgeText.setText(String.valueOf(count));
	}

	@Override
	public void setLogoVisible(boolean visible) {
		// The logo shows only in landscape, and the secondary row is recomputed because logoButton
		// is one of its two children.
		final boolean enabled = visible && isLandscape();
		setVisible(logoButton, enabled);
		updateSecondaryRow();
	}

	@Override
	public void setTabsCount(int count) {
		// Counts above 999 show the indicator string: 999 stays "999", while 1000 switches to the
		// indicator.
		String text = count > 999 ? BrowserUtils
				.getStringById(R.string.over_99_tabs_indicator) : String
				.valueOf(count);
		tabCountText.setText(text);
	}

	@Override
	public void setVoiceVisible(boolean visible) {
		// One flag drives the search engine, clear, voice and go buttons.
		searchEngineButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		clearButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		// Voice also needs device support, so it can stay hidden while the rest show.
		setVisible(voiceButton, visible && DeviceUtils.isVoiceInputAvailable(KMApplication.getAppContext()));
		goButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		// goButton belongs to the tertiary row, so the row follows this flag.
		updateTertiaryRow();
	}

	@Override
	public void hideMediaCount() {
		// Hides the badge unconditionally, while setMediaCountVisible can only show it in
		// landscape.
		badgeText.setVisibility(View.GONE);
	}

	@Override
	public void setMediaCountVisible(boolean visible) {
		setVisible(badgeText, visible && isLandscape());
	}

	@Override
	public void setBackState(boolean visible, boolean enabled) {
		// Shows only in landscape, but enabled is applied either way, so a hidden button keeps the
		// latest enabled state; no row is recomputed because neither row checks this button.
		setVisible(backSelectorButton, visible && isLandscape());
		backSelectorButton.setEnabled(enabled);
	}

	@Override
	public void setTabsButtonVisible(boolean visible) {
		// The tabs button shows only in landscape, and the tertiary row depends on it.
		final boolean enabled = visible && isLandscape();
		setVisible(tabsButton, enabled);
		updateTertiaryRow();
	}

	@Override
	public void setClearVisible(boolean visible) {
		// The go button's text reads cancel when visible is true and go otherwise; the button's
		// own visibility is untouched.
		goButton.setText(visible ? R.string.cancel : R.string.go);
	}

	@Override
	public void setForwardState(boolean visible, boolean enabled) {
		// Forward shows only in landscape, enabled is applied regardless, and secondaryRow is
		// recomputed because forwardButton is one of its children.
		setVisible(forwardButton, visible && isLandscape());
		forwardButton.setEnabled(enabled);
		updateSecondaryRow();
	}

	@Override
	public void setSecurityState(boolean visible, Tab.SecurityLevel level) {
		// Switching on a null level throws NullPointerException; only NOT_SECURED uses the
		// theme-provided icon.
		switch (level) {
		case NOT_SECURED:
			siteInfoIcon.setImageResource(siteInfoDefaultIcon);
			break;
		case MIXED:
			siteInfoIcon.setImageResource(R.drawable.ic_site_info_mixed);
			break;
		case SECURED:
			siteInfoIcon.setImageResource(R.drawable.ic_site_info_secure);
			break;
		case BAD:
			siteInfoIcon.setImageResource(R.drawable.ic_site_info_bad_cert);
			break;
		}
		siteInfoIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setTitleVisible(boolean visible) {
		backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setReloadState(boolean visible, boolean stopLoading) {
		// Compares by reference with the button's current drawable, so the image is replaced only
		// when the state changes; this works because applyTheme cached these exact objects.
		final Drawable current = reloadButton.getDrawable();
		if (stopLoading) {
			if (stopIcon != current) {
				reloadButton.setImageDrawable(stopIcon);
			}
		} else {
			if (refreshIcon != current) {
				reloadButton.setImageDrawable(refreshIcon);
			}
		}
		// Visibility is applied independently of stopLoading.
		reloadButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public final boolean isLandscape() {
		// Orientation is read on each call, so a visibility setter's result reflects the
		// orientation at that moment and stays until the setter is called again.
		return root.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Dispatches clicks by view identity; controller must be a HeadPresenter or the cast throws,
	 * and a view that matches none of these is ignored.
	 */
	public void onClick(View v) {
		if (v == logoButton) {
			((HeadPresenter) controller).onLogoClick();
		} else if (v == backSelectorButton) {
			((HeadPresenter) controller).goBack();
		} else if (v == backButton) {
			((HeadPresenter) controller).onWindowBackClick();
		} else if (v == forwardButton) {
			((HeadPresenter) controller).onForwardClick();
		} else if (v == tabsButton) {
			((HeadPresenter) controller).onTabsClick();
		} else if (v == reloadButton) {
			((HeadPresenter) controller).onReloadClick();
		} else if (v == bookmarkButton) {
			((HeadPresenter) controller).onFavoriteClick();
		} else if (v == clearButton) {
			((HeadPresenter) controller).onClearClick();
		} else if (v == voiceButton) {
			((HeadPresenter) controller).onVoiceSearch();
		} else if (v == goButton) {
			((HeadPresenter) controller).onSearchSubmit();
		} else if (v == overflowButton) {
			((HeadPresenter) controller).onMoreClick();
		} else if (v == siteInfoIcon) {
			((HeadPresenter) controller).showSiteInfo();
		} else if (v == searchEngineButton) {
			((HeadPresenter) controller).showSearchEngineDialog();
		}

	}

	public final void updateSecondaryRow() {
		// Only VISIBLE counts, so an INVISIBLE child is treated the same as GONE.
		if (forwardButton.getVisibility() == View.VISIBLE
				|| logoButton.getVisibility() == View.VISIBLE) {
			secondaryRow.setVisibility(View.VISIBLE);
		} else {
			secondaryRow.setVisibility(View.GONE);
		}
	}

	public final void updateTertiaryRow() {
		// go is tied to setVoiceVisible rather than to landscape, so this row can show in portrait
		// even when tabs and overflow are GONE.
		if (tabsButton.getVisibility() == View.VISIBLE
				|| overflowButton.getVisibility() == View.VISIBLE
				|| goButton.getVisibility() == View.VISIBLE) {
			tertiaryRow.setVisibility(View.VISIBLE);
		} else {
			tertiaryRow.setVisibility(View.GONE);
		}
	}

}
