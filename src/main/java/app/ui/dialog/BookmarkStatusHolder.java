/*
 * Mutable holder for a page's bookmark state; it starts as CAN_NOT_BE_BOOKMARKED until a caller
 * sets status.
 */
package app.ui.dialog;

public class BookmarkStatusHolder {

    public enum BookmarkStatus {
        BOOKMARKED,
        NOT_BOOKMARKED,
        CAN_NOT_BE_BOOKMARKED
    }

    public BookmarkStatus status;

    public BookmarkStatusHolder() {
        this.status =  BookmarkStatus.CAN_NOT_BE_BOOKMARKED;
    }
}
