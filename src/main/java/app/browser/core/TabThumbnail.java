package app.browser.core;

import android.graphics.Bitmap;

/**
 * Tab id, screenshot and its file path captured for one tab.
 */
public class TabThumbnail {
	public long id;
	public Bitmap screenshot;
	public String path;

	public TabThumbnail(long tabId, Bitmap screenshot, String path) {
		this.id = tabId;
		this.screenshot = screenshot;
		this.path = path;
	}
}
