/*
 * Request result wrapping a list of ItemSuggestData; it extends BaseRequestResult, not BaseResult,
 * and the list is null until set and kept as passed.
 */
package ru.velralin.browser.data;

import com.quarevel.lib.loader.BaseRequestResult;

import java.util.ArrayList;

public class SuggestsData extends BaseRequestResult {

	private ArrayList<ItemSuggestData> mSuggestData;

	public ArrayList<ItemSuggestData> getSuggestData() {
		return mSuggestData;
	}

	public void setSuggestData(ArrayList<ItemSuggestData> pSuggestData) {
		mSuggestData = pSuggestData;
	}
}
