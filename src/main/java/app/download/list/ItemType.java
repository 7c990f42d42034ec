/*
 * Kinds of list row: downloads and saved pages are content rows, and date headers separate them.
 */
package app.download.list;

public enum ItemType {
    DOWNLOAD,
    SAVED_PAGE,
    DATE_HEADER,
}
