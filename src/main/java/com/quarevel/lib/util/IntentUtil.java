/*
 * Shares a bitmap with other apps. It writes the bitmap into a cache subfolder, exposes it through
 * a FileProvider content uri and starts a send chooser that grants read access.
 */
package com.quarevel.lib.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Starts other apps with the app's content.
 */
public class IntentUtil {

	/**
	 * Writes the bitmap to the cache as fileName and offers it to the apps that take an image,
	 * under a chooser headed chooserTitle.
	 */
	public static void sharePicture(Activity activity, Bitmap bitmap, String fileName, String title,
									String subject, String chooserTitle) {
		// Files sit in the "shared" cache folder. The same fileName overwrites the previous image.
		File dir = new File(activity.getCacheDir(), "shared");
		dir.mkdirs();
		File file = new File(dir, fileName);
		// Nothing is started when writing fails.
		if (!FileUtil.writeBitmap(bitmap, file)) {
			return;
		}
		// The authority is the package name plus ".provider". It must match a FileProvider
		// declared in the manifest whose paths cover this folder, or getUriForFile throws
		// IllegalArgumentException.
		Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
		Intent intent = new Intent(Intent.ACTION_SEND)
				.setType("image/*")
				.putExtra(Intent.EXTRA_STREAM, uri)
				.putExtra(Intent.EXTRA_TITLE, title)
				.putExtra(Intent.EXTRA_SUBJECT, subject)
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(Intent.createChooser(intent, chooserTitle));
	}
}
