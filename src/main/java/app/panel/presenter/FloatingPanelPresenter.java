/*
 * Keeps the floating panel button's visibility in line with a stored setting and starts the drag
 * gesture that opens the panel. It builds its own settings and view objects, and the view calls
 * back into beginDrag for both long presses and moves. The theme, color and count calls from
 * HeadView are ignored here.
 */
package app.panel.presenter;

import android.view.View;

import app.browser.core.ActivityHost;
import app.panel.settings.FloatingPanelPrefs;
import app.panel.settings.PanelSettings;
import app.panel.view.FloatingPanelHost;
import app.panel.view.FloatingPanelView;
import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.slide.SlideItemList;
import app.ui.head.HeadView;
import ui.toolbar.theme.Theme2;

public class FloatingPanelPresenter implements HeadView {

    public PanelSettings prefs;

    public FloatingPanelHost panel;

    public FloatingPanelPresenter(View panelRootView, ActivityHost host, SlideItemList items) {
        this.prefs = new FloatingPanelPrefs(host);
        panel = new FloatingPanelView(this, panelRootView, items);
    }

    @Override
    public void setSearchEnabled(boolean enabled) {
        // When search is turned on, the button is hidden if the panel is enabled. When search is
        // off, visibility goes back to what the setting says.
        if (!enabled) {
            updateVisibility();
        } else {
            if (((FloatingPanelPrefs) prefs).isFloatingPanelEnabled()) {
                ((FloatingPanelView) panel).floatingButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void refreshButtons() {
        updateVisibility();
    }

    @Override
    public void applyTheme(Theme2 theme) {
    }

    @Override
    public void setBackgroundColor(int color) {
    }

    @Override
    public void setMediaCount(int mediaCount) {
    }

    @Override
    public void setTabsCount(int tabsCount) {
    }

    @Override
    public void refreshVisibility() {
        updateVisibility();
    }

    public final void updateVisibility() {
        if (((FloatingPanelPrefs) prefs).isFloatingPanelEnabled()) {
            ((FloatingPanelView) panel).floatingButton.setVisibility(View.VISIBLE);
        } else {
            ((FloatingPanelView) panel).floatingButton.setVisibility(View.GONE);
        }
    }

    public void beginDrag() {
        Analytics.logEvent(AnalyticsEvent.BUTTON_ACTION_LONG);
        // Shows the tab count on the gallery item and swaps the small icon for the large one
        // before the drag begins.
        final int tabsCount = ((FloatingPanelPrefs) prefs).host.getTabManager().tabCount();
        FloatingPanelView fpv = ((FloatingPanelView) panel);
        fpv.galleryCount.setText(String.valueOf(tabsCount));
        fpv.floatingIconSmall.setVisibility(View.GONE);
        fpv.floatingIcon.setVisibility(View.VISIBLE);
        // startDrag returns false if the system refuses the drag, and then the icons are swapped
        // back. On success, dragging is set so that the end handler in onDrag hides the panel, and
        // the button turns transparent while its shadow moves.
        final boolean started = fpv.floatingButton.startDrag(null, new View.DragShadowBuilder(fpv.floatingButton), null, 0);
        if (started) {
            fpv.dragging = true;
            fpv.panelContainer.startAnimation(fpv.showAnimation);
            fpv.floatingButton.setAlpha(0f);
        } else {
            fpv.floatingIcon.setVisibility(View.GONE);
            fpv.floatingIconSmall.setVisibility(View.VISIBLE);
        }
    }
}
