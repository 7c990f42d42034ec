/*
 * Represents a city in the city choice list with public fields. The list reads its title through
 * getTitle.
 */
package com.quarevel.lib.suggests.city;

import com.quarevel.lib.suggests.ISuggestItem;

/**
 * A city in the city choice list: its name, the text shown for it and its coordinates.
 */
public class CitySuggest implements ISuggestItem {

	public String name;
	/**
	 * A CharSequence, so the title may carry styled text.
	 */
	public CharSequence title;
	public String latitude;
	public String longitude;

	@Override
	public CharSequence getTitle() {
		return title;
	}
}
