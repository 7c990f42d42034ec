/*
 * Binds the back, forward, logo, tabs and more buttons of a head layout and forwards their clicks
 * to an optional presenter; while the presenter is null, clicks do nothing. Button enabled states
 * are read from the presenter, and the whole head is hidden in landscape orientation. The
 * constructor does not set presenter, so its own button update leaves back and forward disabled
 * until refreshButtons runs again.
 */
package app.ui.head;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.browser.core.Tab;
import app.util.BrowserUtils;
import ui.toolbar.theme.Theme2;

import ru.velralin.browser.R;

public class HeadViewHolder implements HeadView {

    public final View root;

    public final ImageButton backButton;
    public final ImageButton forwardButton;
    public final ImageButton logoButton;
    public final View tabsButton;
    public final TextView tabsCountView;
    public final ImageButton moreButton;

    public TextView mediaCounter;
    public ImageView tabsBackground;
    public HeadPresenter presenter;

    /**
     * updateVisibility can run first because it needs only root. The listener is created before
     * the button fields are assigned, but it reads them only when a click arrives.
     */
    public HeadViewHolder(View root) {
        this.root = root;
        updateVisibility();
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks are matched by view identity; the logo branch does the same three steps
                // as HeadPresenter.onLogoClick.
                if (v == logoButton) {
                    if (presenter != null) {
                        BrowserUtils.hideKeyboardFromEditText(presenter.searchInput);
                        presenter.uiController.showStartScreen();
                        Analytics.logEvent(AnalyticsEvent.TABLET_LOGO_START_SCREEN);
                    }
                } else if (v == moreButton) {
                    if (presenter != null) {
                        presenter.onMoreClick();
                    }
                } else if (v == backButton) {
                    if (presenter != null) {
                        Tab tab = presenter.uiController.getCurrentTab();
                        if (tab != null) {
                            tab.goBack();
                        }
                    }
                } else if (v == tabsButton) {
                    if (presenter != null) {
                        presenter.onTabsClick();
                    }
                } else if (v == forwardButton) {
                    if (presenter != null) {
                        Tab tab = presenter.uiController.getCurrentTab();
                        if (tab != null && tab.webView != null) {
                            tab.webView.goForward();
                        }
                    }
                }
            }
        };
        mediaCounter = (TextView) root.findViewById(R.id.ui_main_head_media_counter);
        backButton = (ImageButton) this.root.findViewById(R.id.ui_main_head_back);
        backButton.setOnClickListener(onClickListener);
        forwardButton = (ImageButton) this.root.findViewById(R.id.ui_main_head_forward);
        forwardButton.setOnClickListener(onClickListener);
        tabsButton = this.root.findViewById(R.id.ui_main_head_tabs);
        tabsButton.setOnClickListener(onClickListener);
        logoButton = (ImageButton) this.root.findViewById(R.id.ui_main_head_logo);
        logoButton.setOnClickListener(onClickListener);
        moreButton = (ImageButton) this.root.findViewById(R.id.ui_main_head_more_btn);
        moreButton.setOnClickListener(onClickListener);
        tabsCountView = (TextView) this.root.findViewById(R.id.ui_main_head_tabs_num);
        tabsBackground = (ImageView) this.root.findViewById(R.id.ui_main_head_tabs_bg);
        // presenter is still null here, so back and forward start disabled.
        updateButtons();
    }

    /**
     * Back is enabled when the current tab reports a loaded page, not by its history; forward
     * follows the web view's canGoForward. Without a presenter both stay disabled.
     */
    public final void updateButtons() {
        boolean canGoBack = false;
        boolean canGoForward = false;
        if (presenter != null) {
            canGoBack = presenter.isPageLoaded();
            canGoForward = presenter.canGoForward();
        }
        backButton.setEnabled(canGoBack);
        forwardButton.setEnabled(canGoForward);
    }

    @Override
    public void setMediaCount(int count) {
        // A count of zero or less hides the badge, and the text is still set; e.g. 3 shows the
        // badge reading 3.
        if (count > 0) {
            mediaCounter.setVisibility(View.VISIBLE);
        } else {
            mediaCounter.setVisibility(View.GONE);
        }
        mediaCounter.setText(String.valueOf(count));
    }

    @Override
    public void setBackgroundColor(int color) {
        root.setBackgroundColor(color);
    }

    @Override
    public void applyTheme(Theme2 theme) {
        Resources resources = root.getResources();
        backButton.setImageResource(theme.getBackIcon());
        forwardButton.setImageResource(theme.getForwardIcon());
        logoButton.setImageResource(theme.getLogoIcon());
        tabsBackground.setImageResource(theme.getTabsIcon());
        // getTabCountColor gives a color resource id, resolved here to a color value.
        tabsCountView.setTextColor(resources.getColor(theme.getTabCountColor()));
        moreButton.setImageResource(theme.getOverflowIcon());
    }

    @Override
    public void refreshButtons() {
        updateButtons();
    }

    /**
     * Does nothing in this holder.
     */
    @Override
    public void setSearchEnabled(boolean enabled) {
    }

    @Override
    public void setTabsCount(int count) {
        tabsCountView.setText(String.valueOf(count));
    }

    @Override
    public void refreshVisibility() {
        updateVisibility();
    }

    /**
     * Reads the current configuration, so refreshVisibility must run after a rotation for the head
     * to follow it.
     */
    public final void updateVisibility() {
        if (root.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            root.setVisibility(View.GONE);
        } else {
            root.setVisibility(View.VISIBLE);
        }
    }
}
