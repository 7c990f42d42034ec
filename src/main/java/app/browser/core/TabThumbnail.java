package app.browser.core;

import android.graphics.Bitmap;

/**
 * Id, icon and title captured for one tab.
 */
public class TabThumbnail {
	public long id;
	public Bitmap icon;
	public String title;

	public TabThumbnail(long objId, Bitmap iconPortion, String titlePortion) {
		this.id = objId;
		this.icon = iconPortion;
		this.title = titlePortion;
	}
}
