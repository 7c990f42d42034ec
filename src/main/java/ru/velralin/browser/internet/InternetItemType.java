package ru.velralin.browser.internet;

/**
 * Types of items in the results list.
 */
public enum InternetItemType {
	INTERNET,
    WEATHER,
    EXCHANGE,
    CORRECTION,
    MYHOME,
    WORK,
    NEWS,
    HEALTH,
    GOVERNMENT,
    WIKIPERSON,
    MOVIE,
    GOSUSLUGI,
    COMFORTABLE_RUSSIA;
    
    /**
     * Used as the adapter's view type count; getItemViewType returns ordinal(), which stays below
     * this value, so adding a constant raises both together.
     */
    public static final int COUNT = InternetItemType.values().length;
}
