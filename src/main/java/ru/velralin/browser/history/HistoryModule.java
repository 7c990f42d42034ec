/*
 * Keeps a short, newest-first list of search queries for each SearchType in shared preferences,
 * one string per key made of the type's string plus a slot index. saveToHistory reads the current
 * list through loadHistory, reorders it, then writes it back slot by slot. clearHistory wipes the
 * three listed types.
 */
package ru.velralin.browser.history;

import com.quarevel.lib.module.SharedModule;

import java.util.ArrayList;
import java.util.List;

import ru.velralin.browser.common.SearchType;
import ru.velralin.browser.data.ItemSuggestData;

public class HistoryModule implements IHistory
{
	public static final String TAG_HISTORY = "history";

	private SharedModule mSharedModule;

	public HistoryModule (SharedModule pSharedModule)
	{
		mSharedModule = pSharedModule;
	}

	@Override public List<ItemSuggestData> loadHistory (SearchType searchType)
	{
		String prefsName = searchType.toString();
		ArrayList<ItemSuggestData> results = new ArrayList<ItemSuggestData>();

		// Reads slots 0 to HistoryType.COUNT - 1 and skips empty ones, so the returned list has no
		// gaps.
		for (int i = 0, n = HistoryType.COUNT; i < n; i++)
		{
			String historyItem = mSharedModule.getStringPreference(prefsName + i, null);

			if (historyItem != null)
			{
				ItemSuggestData result = new ItemSuggestData();
				result.setTitle(historyItem);

				results.add(result);
			}
		}

		return results;
	}

	@Override public void saveToHistory (SearchType searchType, String text)
	{
		// Empty text leaves history as it is.
		if (text.isEmpty() == false)
		{
			List<ItemSuggestData> prevHistory = loadHistory(searchType);
			int index = -1;

			for (int i = 0, n = prevHistory.size(); i < n; i++)
			{
				// The match ignores case, so saving "Cats" after "cats" moves the old entry to the
				// front with the new casing instead of adding a duplicate.
				if (prevHistory.get(i).getTitle().equalsIgnoreCase(text))
				{
					index = i;
					break;
				}
			}

			if (index > -1)
			{
				ItemSuggestData oldResult = prevHistory.remove(index);
				oldResult.setTitle(text);
				prevHistory.add(0, oldResult);
			}
			else
			{
				ItemSuggestData newResult = new ItemSuggestData();
				newResult.setTitle(text);
				prevHistory.add(0, newResult);

				// Once the list grows past SearchType.COUNT, the oldest entry is dropped.
				if (prevHistory.size() > SearchType.COUNT)
				{
					prevHistory.remove(SearchType.COUNT);
				}
			}

			// Writing from slot 0 keeps the stored order the same as the list order.
			for (int i = 0, n = prevHistory.size(); i < n; i++)
			{
				mSharedModule.setStringPreference(searchType.toString() + i, prevHistory.get(i).getTitle());
			}
		}

	}

	@Override public void clearHistory ()
	{
		int count = SearchType.COUNT;
		SharedModule sharedModule = mSharedModule;

		sharedModule.clearPreference(SearchType.INTERNET.toString(), count);
		sharedModule.clearPreference(SearchType.PICTURE.toString(), count);
		sharedModule.clearPreference(SearchType.VIDEO.toString(), count);
	}
}
