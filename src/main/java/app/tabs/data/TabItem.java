/*
 * Holds the values one tab card shows. path is copied from the thumbnail once, so the constructor
 * needs a non-null thumbnail, and a later thumbnail swap leaves path unchanged unless path is set
 * as well.
 */
package app.tabs.data;

import android.graphics.Bitmap;

import app.browser.core.TabThumbnail;

/**
 * One card of the tabs gallery: what the card shows of an open tab.
 */
public class TabItem {

    public String title;
    public long id;
    public Bitmap favicon;
    /**
     * Replaced when a fresh screenshot of the tab arrives.
     */
    public TabThumbnail thumbnail;
    public boolean showLogo;
    public int color;
    /**
     * The thumbnail file of the tab, which is also the image loader's cache key.
     */
    public String path;

    public TabItem(String title, long id, Bitmap favicon, TabThumbnail thumbnail, boolean showLogo, int color) {
        this.title = title;
        this.id = id;
        this.favicon = favicon;
        this.thumbnail = thumbnail;
        this.showLogo = showLogo;
        this.color = color;
        this.path = thumbnail.path;
    }
}
