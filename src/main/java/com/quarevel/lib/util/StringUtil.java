/*
 * Formats strings for display: signed temperatures, urls shown without their scheme, and text
 * without surrounding quotes.
 */
package com.quarevel.lib.util;

/**
 * String helpers of the result parsers and lists.
 */
public class StringUtil {

	/** The temperature with its sign (a "+" before a value above zero), the degree sign and the unit. */
	public static String getSignedTemperatureString(String pValue, String pUnit) {
		// pValue must not be null.
		String value = pValue.trim();
		try {
			// For example, "5" becomes "+5" and "+5" stays as it is. "-3" and "0" get no sign.
			if (Double.parseDouble(value) > 0 && !value.startsWith("+")) {
				value = "+" + value;
			}
		} catch (NumberFormatException e) {
			// not a number: shown as it came
		}
		return value + "\u00B0" + pUnit;
	}

	/** The address without its scheme, as shown under a result; empty for no address. */
	public static String getURLPathOREmpty(String pUrl) {
		if (pUrl == null) {
			return "";
		}
		int schemeEnd = pUrl.indexOf("://");
		return schemeEnd >= 0 ? pUrl.substring(schemeEnd + 3) : pUrl;
	}

	/** The text without the quotes around it. */
	public static String cropQuotes(String pText) {
		// Only one pair of quotes is removed. A lone quote, with length 1, is returned unchanged.
		if (pText.length() >= 2 && pText.startsWith("\"") && pText.endsWith("\"")) {
			return pText.substring(1, pText.length() - 1);
		}
		return pText;
	}
}
