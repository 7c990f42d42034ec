/*
 * Adapts a compact toolbar head to HeadContract. A controller pushes page state (query, progress,
 * tab and media counts, security level, theme) in through the setters, and each non-empty setter
 * writes straight to one or more public view fields. Outside code must assign those fields and the
 * controller before any method runs, or the first access throws NullPointerException. applyTheme
 * should run before setSecurityState, because the not-secure icon comes from a field that only
 * applyTheme fills. Clicks come back through onClick to the controller, and setters that change
 * tabsButton or overflowButton recompute secondaryRow afterwards.
 */
package app.ui.head;

import android.content.res.Resources;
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

public class HeadViewCompact implements HeadContract {

	/**
	 * Top view of the head: applyTheme reads Resources from it and setBackgroundColor paints it.
	 */
	public View root;

	public ImageView clearButton;
	public ImageView voiceButton;
	public View tabsButton;
	public PageProgressView progressView;
	public TextView titleView;
	public SearchInputView searchInput;
	public ImageButton backButton;
	public TextView badgeText;
	public ImageButton overflowButton;
	public ImageView faviconView;
	/**
	 * secondaryRow is a container whose visibility updateSecondaryRow derives from tabsButton and
	 * overflowButton; searchEngineButton is shown and hidden together with the clear button.
	 */
	public View searchEngineButton, secondaryRow;
	public View searchEditContainer;
	public ImageView siteInfoIcon;
	public ImageView tabsIcon;
	public TextView tabCountText;

	/**
	 * Drawable resource id for the NOT_SECURED state, copied from the theme in applyTheme; it
	 * holds 0 until then.
	 */
	public int siteInfoDefaultIcon;

	/**
	 * Receives click callbacks; onClick casts it to HeadPresenter.
	 */
	public HeadBase controller;

	@Override
	public void setQuery(String query) {
		// The query becomes title text; the editable searchInput is left unchanged.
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
		// Theme getters return resource ids, so colors are resolved through the root view's
		// Resources here, while drawable ids go straight to the views.
		Resources res = root.getResources();
		backButton.setImageResource(theme.getBackIcon());
		titleView.setTextColor(res.getColor(theme.getTitleColor()));
		searchInput.setTextColor(res.getColor(theme.getSearchTextColor()));
		searchInput.setHintTextColor(res.getColor(theme.getSearchHintColor()));
		searchInput.setHighlightColor(res.getColor(theme.getHighlightColor()));
		clearButton.setImageResource(theme.getClearIcon());
		voiceButton.setImageResource(theme.getVoiceIcon());
		// Stored rather than applied, because the site info icon only takes it when
		// setSecurityState receives NOT_SECURED.
		siteInfoDefaultIcon = theme.getSiteInfoNotSecureIcon();
		tabsIcon.setImageResource(theme.getTabsIcon());
		tabCountText.setTextColor(res.getColor(theme.getTabCountColor()));
		overflowButton.setImageResource(theme.getOverflowIcon());
	}

	@Override
	public void refreshState() {
		// The current engine's id is the key into SearchEngineIcons.ICONS, and whatever that
		// lookup returns is set as the favicon resource.
		final int currentPosition = SearchEngineManager.getInstance()
				.getCurrentEngine().id;
		faviconView.setImageResource(SearchEngineIcons.ICONS
				.get(currentPosition));
	}

	@Override
	public void setSearchActive(boolean active) {
		// Overflow shows only while search is active, and the row must be recomputed afterwards
		// because it depends on this button.
		overflowButton.setVisibility(active ? View.VISIBLE : View.GONE);
		updateSecondaryRow();
	}

	/**
	 * Does nothing, since this layout has no bookmark button field.
	 */
	@Override
	public void setBookmarkState(boolean state, BookmarkStatusHolder.BookmarkStatus status) {
	}

	@Override
	public void setProgress(int progress) {
		// the progress view works in a 0..10000 range
		if (progress >= 100) {
			// A finished load (100 or more) pins the bar at full and hides it, so values above 100
			// never reach the scaling branch.
			progressView.setProgress(10000);
			progressView.setVisibility(View.GONE);
		} else {
			// Scales percent to the view's range, e.g. 42 becomes 42 * 10000 / 100 = 4200;
			// multiplying first keeps integer division from truncating 42 / 100 to 0.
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
		// Writes the number only; setMediaCountVisible and hideMediaCount handle visibility.
		badgeText.setText(String.valueOf(count));
	}

	@Override
	public void setTabsCount(int count) {
		// Counts above 999 show the over_99_tabs_indicator string: 999 displays as "999", while
		// 1000 displays the indicator.
		String text = count > 999 ? BrowserUtils
				.getStringById(R.string.over_99_tabs_indicator) : String
				.valueOf(count);
		tabCountText.setText(text);
	}

	@Override
	public void setVoiceVisible(boolean visible) {
		// One flag drives the search engine, clear and voice buttons together.
		searchEngineButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		clearButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		// The voice button also needs the device to report voice input as available, so it can
		// stay hidden while the other two show.
		setVisible(voiceButton, visible && DeviceUtils.isVoiceInputAvailable(KMApplication.getAppContext()));
		// The row is recomputed here, although searchEngineButton itself is not one of the views that row
		// checks.
		updateSecondaryRow();
	}

	/**
	 * Does nothing, since this layout has no back-selector or forward button field.
	 */
	@Override
	public void setBackState(boolean visible, boolean enabled) {
	}

	@Override
	public void hideMediaCount() {
		badgeText.setVisibility(View.GONE);
	}

	@Override
	public void setMediaCountVisible(boolean visible) {
		badgeText.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setTabsButtonVisible(boolean visible) {
		// tabsButton is one of the secondary row's children, so the row is recomputed after
		// it changes.
		tabsButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		updateSecondaryRow();
	}

	/**
	 * Does nothing, since this layout has no go button whose text could change.
	 */
	@Override
	public void setClearVisible(boolean visible) {

	}

	@Override
	public void setSecurityState(boolean visible, Tab.SecurityLevel level) {
		// Switching on a null level throws NullPointerException, and a level not listed here
		// leaves the previous icon in place.
		switch (level) {
		case NOT_SECURED:
			// Only NOT_SECURED uses the theme-provided icon; the other three levels use fixed
			// drawables that do not change with the theme.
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
		// Visibility is applied after the icon and does not depend on the level.
		siteInfoIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Does nothing, since this layout has no reload button field.
	 */
	@Override
	public void setReloadState(boolean visible, boolean stopLoading) {

	}

	@Override
	public void setTitleVisible(boolean visible) {
		// The back button and the title are shown and hidden together.
		backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setForwardState(boolean visible, boolean enabled) {
	}

	@Override
	public void setLogoVisible(boolean visible) {

	}

	/**
	 * Dispatches clicks by view identity; controller must be a HeadPresenter or the cast throws.
	 */
	public void onClick(View v) {
		if (v == backButton) {
			((HeadPresenter) controller).onWindowBackClick();
		} else if (v == tabsButton) {
			((HeadPresenter) controller).onTabsClick();
		} else if (v == clearButton) {
			((HeadPresenter) controller).onClearClick();
		} else if (v == voiceButton) {
			((HeadPresenter) controller).onVoiceSearch();
		} else if (v == overflowButton) {
			((HeadPresenter) controller).onMoreClick();
		} else if (v == siteInfoIcon) {
			((HeadPresenter) controller).showSiteInfo();
		} else if (v == searchEngineButton) {
			((HeadPresenter) controller).showSearchEngineDialog();
		}
	}

	/**
	 * Maps true to VISIBLE and false to GONE, so hidden views give up their layout space.
	 */
	public final void setVisible(View view, boolean visible) {
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * The secondary row is visible exactly when tabsButton or overflowButton is VISIBLE.
	 */
	public final void updateSecondaryRow() {
		if (tabsButton.getVisibility() == View.VISIBLE
				|| overflowButton.getVisibility() == View.VISIBLE) {
			secondaryRow.setVisibility(View.VISIBLE);
		} else {
			secondaryRow.setVisibility(View.GONE);
		}
	}

}
