/*
 * Extracts file names from path strings. Slashes are normalized first, then the text after the
 * last separator is taken, optionally without its extension.
 */
package com.quarevel.lib.util;

public class FileNameUtil {

	/**
	 * Read once from system properties, falling back to '/' and ':' when they are unset.
	 */
	public static final char separatorChar = System.getProperty("file.separator", "/").charAt(0);
	public static final char pathSeparatorChar = System.getProperty("path.separator", ":").charAt(0);
	public static final String separator = String.valueOf(separatorChar);
	public static final String pathSeparator = String.valueOf(pathSeparatorChar);

	/** исправляет слешы в пути */
	private static String fixSlashes(String origPath) {
		// Compacts the path in place, with newLength trailing i. For example, "a//b/" becomes
		// "a/b" and "///" becomes "/".
		char[] newPath = origPath.toCharArray();
		int length = newPath.length;
		int newLength = 0;
		boolean lastWasSlash = false;
		for (int i = 0; i < length; i++) {
			char ch = newPath[i];
			if (ch == '/') {
				if (!lastWasSlash) {
					newPath[newLength++] = separatorChar;
					lastWasSlash = true;
				}
			} else {
				newPath[newLength++] = ch;
				lastWasSlash = false;
			}
		}
		// Remove trailing slash, except for root path
		if (lastWasSlash && newLength > 1) {
			newLength--;
		}
		if (newLength != length) {
			return new String(newPath, 0, newLength);
		}
		return origPath;
	}

	/** возвращает имя файла из пути */
	public static String getName(String origPath) {
		String path = fixSlashes(origPath);
		int separatorIndex = path.lastIndexOf(separator);
		if (separatorIndex >= 0) {
			path = path.substring(separatorIndex + 1, path.length());
		}
		return path;
	}

	public static String getFileNameWithExt(String path) {
		// A path ending in '/' names a directory, so it yields null, as do null and empty paths.
		if (path == null || path.equalsIgnoreCase("") || path.endsWith("/")) {
			return null;
		} else {
			return getName(path);
		}
	}

	public static String getFileNameWithoutExt(String path) {
		String fileNameWithExt = getFileNameWithExt(path);
		if (fileNameWithExt == null) {
			return null;
		}
		// Cuts at the last dot: "a.tar.gz" gives "a.tar", ".profile" gives an empty string, and a
		// name without a dot comes back whole.
		int sep_position = fileNameWithExt.lastIndexOf(".");
		final String coverFileName;
		if (sep_position >= 0) {
			coverFileName = fileNameWithExt.substring(0, sep_position);
		} else {
			coverFileName = fileNameWithExt;
		}
		return coverFileName;
	}

}
