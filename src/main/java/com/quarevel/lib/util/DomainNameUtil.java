/*
 * Checks whether text looks like a web address and returns true on the first match. It tries
 * Android's URLUtil network-URL test first, then a host-name pattern, then a dotted IPv4 pattern.
 */
package com.quarevel.lib.util;

import android.util.Log;
import android.webkit.URLUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DomainNameUtil {

	public static final String QUICKSEARCH_S = "http://www.velralin.ru/search?q=%s";	

	/**
	 * Example: "example.com:8080/a" matches. Bare localhost matches with no dot, and host labels
	 * may use Cyrillic letters.
	 */
	private static final String DOMAIN_NAME_PATTERN = "^(?:https?://)?(?:localhost|(?:((?:www\\.)?[-a-zа-яё0-9\\.]+)\\.([a-zа-яё]+)))(:[0-9]{1,5})??(/.*)*$";

	/**
	 * Each of the four groups is matched by digit count alone, one to three digits.
	 */
	private static final String IP_PATTERN = "^(https?://)?([0-9]{1,3})\\.([0-9]{1,3})\\.([0-9]{1,3})\\.([0-9]{1,3})(:[0-9]{1,5})?(/.*)*$";
	

	private static Pattern URLpattern = Pattern.compile(DOMAIN_NAME_PATTERN, Pattern.CASE_INSENSITIVE);

	private static Pattern IPpattern = Pattern.compile(IP_PATTERN, Pattern.CASE_INSENSITIVE);

	public static boolean validate(String url) {

		if (URLUtil.isNetworkUrl(url)) {
			Log.w("reg", "from URLUtil");
			return true;
		} else {
			Matcher URLmatcher = URLpattern.matcher(url);

			if (URLmatcher.matches()) {
				return true;
			}

			Matcher IPmatcher = IPpattern.matcher(url);

			if (IPmatcher.matches()) {
				return true;
			}
			return false;
		}
	}

}
