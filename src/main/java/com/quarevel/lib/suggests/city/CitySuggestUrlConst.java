/*
 * Builds the region suggestion request address with the result count filled in. The format ends
 * with an empty query parameter, so the search text goes after the returned string.
 */
package com.quarevel.lib.suggests.city;

public class CitySuggestUrlConst {

	private static final String SUGGEST_REGIONS = "http://suggest.regions.velralin.ru/?format=xml&count=%d&query=";

	public static String getSuggestRegionsUrl(int count) {
		return String.format(SUGGEST_REGIONS, count);
	}
}
