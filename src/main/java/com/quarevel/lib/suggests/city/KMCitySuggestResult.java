/*
 * Holds the city suggestion list. It counts as valid whenever a list was set, even an empty one.
 */
package com.quarevel.lib.suggests.city;

import com.quarevel.lib.suggests.BaseSuggestResult;

import java.util.ArrayList;

public class KMCitySuggestResult extends BaseSuggestResult {
	private ArrayList<KMCitySuggestItem> mItems;
	

	public void setItems(ArrayList<KMCitySuggestItem> items) {
		this.mItems = items;
	}
	
	@Override
	public ArrayList<KMCitySuggestItem> getItems() {
		return mItems;
	}

	@Override
	public boolean isValid() {
		return mItems != null;
	}
}
