/*
 * Mutable holder of what one suggestion slot shows: a title, a small icon, a thumbnail and whether
 * the tab is a start page.
 */
package app.suggest.items;

import android.graphics.Bitmap;

import app.browser.core.TabThumbnail;

public class SuggestItem {
  public String title;
  public Bitmap icon;
  public boolean isStartPage;
  public TabThumbnail cachedIcon;

  public SuggestItem(String title, long id, Bitmap icon, TabThumbnail cachedIcon, boolean isStartPage) {
    this.title = title;
    this.icon = icon;
    this.cachedIcon = cachedIcon;
    this.isStartPage = isStartPage;
  }
}
