/*
 * Three history kinds, each tied to its own preference key, which toString returns.
 */
package ru.velralin.browser.history;

public enum HistoryType
{
	INTERNET ("history_internet"),
	PICTURE ("history_picture"),
	VIDEO ("history_video");

	public final static int COUNT = HistoryType.values().length;

	private final String mKey;

	private HistoryType (String pKey)
	{
		mKey = pKey;
	}

	@Override public String toString ()
	{
		return mKey;
	}
}
