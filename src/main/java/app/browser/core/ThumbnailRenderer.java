/*
 * Keeps a cached thumbnail bitmap sized from a ScreenSizeHelper. redrawThumbnail builds a new
 * RGB_565 bitmap when the size changed or none exists: the background color with a centred tab
 * image. Otherwise it only repaints the existing bitmap with the background color.
 */
package app.browser.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;

import app.util2.WebUtils;

import ru.velralin.browser.R;

/**
 * Class responsible for drawing tab thumbnail
 */
public class ThumbnailRenderer {
	public Context context;
	public Bitmap bitmap;
	public WebView webView;
	public ScreenSizeHelper screenSize;
	public int width;
	public int height;
	public int backgroundColor;
	public View view;

	/**
	 * Prepare cached bitmap with specified dimensions.
	 */
	public final void redrawThumbnail() {
		// sizeChanged runs first and stores the new width and height, so a new bitmap gets the
		// current screen size; screenSize must be set.
		if (sizeChanged(screenSize) || bitmap == null) {
			Bitmap bgb = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			this.bitmap = bgb;
			bgb.eraseColor(backgroundColor);
			Canvas canvas = new Canvas(bgb);
			final Bitmap merpes = WebUtils.decodeResource(R.drawable.img_tab_bg);
			// Centred by halving the spare space with integer division. Example: width 300 and an
			// image 101 wide give a left edge of 99.
			canvas.drawBitmap(merpes, (width - merpes.getWidth()) / 2, (height - merpes.getHeight()) / 2, null);
			canvas.setBitmap(null);
		} else {
			bitmap.eraseColor(backgroundColor);
		}
	}

	public HistoryTaskListener historyListener;
	/**
	 * Compares the helper's size with the stored size and then saves it, so a second call with an
	 * unchanged helper returns false.
	 */
	public final boolean sizeChanged(ScreenSizeHelper screenSize) {
		int wd = screenSize.width;
		int hg = screenSize.height;
		if (wd == width && hg == height) {
			return false;
		} else {
			width = wd;
			height = hg;
			return true;
		}
	}
}
