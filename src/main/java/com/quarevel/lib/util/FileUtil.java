/*
 * Writes a bitmap to a file and picks PNG or JPEG from the file name. One helper saves into a
 * folder under the public Pictures directory. Another writes to any given file, and the share
 * helper also uses it.
 */
package com.quarevel.lib.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes pictures to files.
 */
public class FileUtil {

	/**
	 * Saves the bitmap as folder/fileName in the public Pictures folder, as PNG when the name ends
	 * in .png and as JPEG otherwise. Returns the file's path, or null when it could not be written.
	 */
	public static String savePicture(Bitmap bitmap, String fileName, String folder) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
		// The result is not checked. If the folder cannot be made, the write fails and null is
		// returned.
		dir.mkdirs();
		File file = new File(dir, fileName);
		return writeBitmap(bitmap, file) ? file.getAbsolutePath() : null;
	}

	static boolean writeBitmap(Bitmap bitmap, File file) {
		// The extension is matched case-insensitively. "a.PNG" gives PNG, and "a.webp" gives JPEG.
		Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 95 applies to JPEG, and PNG ignores it. The result is whatever compress
			// reports.
			return bitmap.compress(format, 95, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// The stream is closed on every path. A close failure is only logged, and the result
			// already chosen stands.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
