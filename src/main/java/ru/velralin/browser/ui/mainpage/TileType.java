/*
 * Kinds of main-page tile; TileManager and the adapter compare against BOOKMARK to choose content
 * and upgrade rules.
 */
package ru.velralin.browser.ui.mainpage;

public enum TileType
{
	WEATHER,
	OPEN_WEB_PAGE,
	OPEN_APP,
	OPEN_STATE,
	NEWS,
	CURRENCY,
	BOOKMARK
}
