/*
 * Loads, saves and clears per-type lists of past search queries used as suggestions.
 */
package ru.velralin.browser.history;

import java.util.List;

import ru.velralin.browser.common.SearchType;
import ru.velralin.browser.data.ItemSuggestData;

public interface IHistory
{
	List<ItemSuggestData> loadHistory (SearchType pType);
	void saveToHistory (SearchType pType, String pQuery);
	void clearHistory ();
}
