/*
 * Formats a byte count with the largest unit it exceeds; the unit labels can be replaced for
 * localization.
 */
package com.quarevel.lib.util;

import java.util.Locale;

public class FileSizeUtil {
	private static final String[] SIZE_NAMES = {"B", "KB", "MB", "GB"};
	
	public static void initLocaleName(String[] names) {
		// names needs at least four entries, and it replaces the shared labels for every later
		// call.
		int length = SIZE_NAMES.length;
		for (int i = 0; i < length; i++) {
			SIZE_NAMES[i] = names[i];
		}
	}
	
	public static String getAsString(long bytes) {
	    int length = SIZE_NAMES.length;
	    String string = null;
	    // 1536 gives "1.5 KB", with the default locale's decimal mark. A count of 1024 or less is
	    // returned as a bare number with no unit.
	    for(int i = length - 1; i > 0 ; i--) {
	      final double step = Math.pow(1024L, i);
	      if (bytes > step) {
	        string = String.format(Locale.getDefault(),"%3.1f %s", bytes / step, SIZE_NAMES[i]);
	        break;
	      }
	    }
	    final String ret;
	    if (string == null) {
	    	ret = Long.toString(bytes);
	    } else {
	    	ret = string;
	    }
	    return ret;
	  }
}
