/*
 * Turns the host's open tabs into TabItem rows, one per tab in tab order. Each row carries the
 * title, id, favicon, a thumbnail holder, a start-page flag and a colour resolved from the tab's
 * status theme.
 */
package app.tabs.data;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import app.browser.core.ActivityHost;
import app.browser.core.Tab;
import app.browser.core.TabThumbnail;
import app.browser.ui.BrowserScreen;
import app.main.style.UrlUtils;
import ui.toolbar.theme.MutableThemeState;
import ui.toolbar.theme.Theme2;

public class TabItemRepository implements TabItemSource {

    public ActivityHost manager;

    public TabItemRepository(ActivityHost manager) {
        this.manager = manager;
    }

    /**
     * Rebuilds the whole list on every call. Only the active tab gets a fresh screenshot, and only
     * when resetFetchCache is true. Every other thumbnail has a null bitmap and just its stored
     * path.
     */
    public List<TabItem> buildTabItems(boolean resetFetchCache) {

        List<Tab> tabs = manager.getTabs();
        List<TabItem> items = new ArrayList<>();

        int activeIndex = manager.getTabManager().currentIndex;

        for (int i = 0, size = tabs.size(); i < size; i++) {

            Tab tab = tabs.get(i);

            long id = tab.id;
            Bitmap fetchImage = null;
            if (i == activeIndex && resetFetchCache)
                fetchImage = tab.getScreenshot();

            // The path comes from the thumbnail store keyed by tab id, so it is set even when no
            // bitmap was taken.
            TabThumbnail cachedTab = new TabThumbnail(id, fetchImage, manager.getThumbnailStore().pathFor(id));

            // The host screen is cast to BrowserScreen for each tab, and the cast throws if it is
            // any other type.
            BrowserScreen screen;
            Theme2 theme;
            // mutable themes carry their color, the others a color resource
            items.add(new TabItem(
                    tab.getTitle(),
                    id,
                    tab.getFavicon(),
                    cachedTab,
                    UrlUtils.isStartPage(tab),
                    (theme = (screen = (BrowserScreen) manager.getScreen()).getStatusTheme(tab)) instanceof MutableThemeState
                            ? ((MutableThemeState) theme).getIconColor()
                            : screen.activity.getResources().getColor(theme.getSelectionColor())
            ));
        }

        return items;
    }
}
