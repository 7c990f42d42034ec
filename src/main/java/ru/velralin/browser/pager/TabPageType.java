/*
 * Lists the pager's tabs in position order, each with a title string id and an image id, and maps
 * a pager position back to its tab.
 */
package ru.velralin.browser.pager;

import ru.velralin.browser.R;

public enum TabPageType {

    SEARCH(R.string.internet, 0),
    PICTURE(R.string.pictures, 0),
    VIDEO(R.string.video, 0),;

    private final int mTextId;
    private final int mImageId;

    public static final int COUNT = TabPageType.values().length;

    TabPageType(int pTextId, int pImageId) {
        this.mTextId = pTextId;
        this.mImageId = pImageId;
    }

    public int getTextId() {
        return this.mTextId;
    }

    public int getImageId() {
        return this.mImageId;
    }

    public static TabPageType getTabPageType(int pIndex) {
        // Out-of-range positions fall back to SEARCH: with COUNT at 3, index 5 or -1 both give
        // SEARCH.
        return (pIndex > -1 && pIndex < COUNT) ? TabPageType.values()[pIndex] : SEARCH;
    }

}
