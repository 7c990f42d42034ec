/*
 * Turns the host's tab list into at most three suggestion items around the current tab: the tab
 * before it, a placeholder for the current tab, and the tab after it. toItem copies a tab's title,
 * favicon and start-page flag, and pairs its screenshot with the thumbnail store's path for the
 * tab id.
 */
package app.suggest.items;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import app.browser.core.ActivityHost;
import app.browser.core.Tab;
import app.browser.core.TabThumbnail;
import app.main.style.UrlUtils;

public class SuggestItemsBuilder implements SuggestItemsProvider {

  public ActivityHost tabManager;

  public SuggestItemsBuilder(ActivityHost tabManager) {
    this.tabManager = tabManager;
  }

  public final int currentIndex() {
    return tabManager.getTabManager().currentIndex;
  }

  public final SuggestItem toItem(Tab tab) {
    long id = tab.id;
    Bitmap icon = tab.getScreenshot();
    TabThumbnail cachedIcon = new TabThumbnail(id, icon, tabManager.getThumbnailStore().pathFor(id));
    return new SuggestItem(tab.getTitle(), id, tab.getFavicon(), cachedIcon, UrlUtils.isStartPage(tab));
  }

  /** Builds the items for the previous tab, the current tab's placeholder and the next tab. */
  public final List<SuggestItem> buildItems() {
    List<Tab> tabs = tabManager.getTabs();
    int pos = currentIndex();
    int prevPos = pos - 1;
    int nextPos = pos + 1;

    ArrayList<SuggestItem> result = new ArrayList<>();
    // At the first tab prevPos is -1, so the list starts with the placeholder; with a single tab
    // the result is only that placeholder.
    if (prevPos >= 0) {
      result.add(toItem(tabs.get(prevPos)));
    }
    result.add(new EmptySuggestItem());
    if (nextPos < tabs.size()) {
      result.add(toItem(tabs.get(nextPos)));
    }

    return result;
  }
}
