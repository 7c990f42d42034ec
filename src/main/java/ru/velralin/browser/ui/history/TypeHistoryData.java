/*
 * Kinds of history entries; the adapter maps each to a row layout.
 */
package ru.velralin.browser.ui.history;

public enum TypeHistoryData {
    DATE_HEADER, SITE_HEADER, NORMAL_ITEM;


    /**
     * Linear search by ordinal; returns null if none matches.
     */
    public static TypeHistoryData getValueByOrdinal(int pOrdinal) {
        TypeHistoryData lResult = null;
        for (final TypeHistoryData item : TypeHistoryData.values()) {
            if (item.ordinal() == pOrdinal) {
                lResult = item;
                break;
            }
        }
        return lResult;
    }
}
