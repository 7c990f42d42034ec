/*
 * Keeps a navigation history as a list with a current index and a highest reachable index, both -1
 * when empty. newItem adds an entry after the current one, goBack and goForward move within 0 to
 * the maximum, and the listener hears of each real move as either a new item or an index change.
 */
package ru.velralin.browser.engine;

import java.util.ArrayList;
import java.util.List;

class WebBackForwardController {

    private final List<WebHistoryItem> mHistoryItemList;
    private int mCurrentIndex;
    private int mMaxIndex;

    private WebBackForwardListener mListener;

    WebBackForwardController(WebBackForwardListener pListener) {
        mListener = pListener;
        mCurrentIndex = -1;
        mMaxIndex = -1;
        mHistoryItemList = new ArrayList<WebHistoryItem>();
    }

    /**
     * Inserting at current + 1 cuts off forward entries: with items 0 to 3 and current 1, the new
     * item lands at 2 and max becomes 2, so getSize reports 3 while older entries stay shifted
     * past that point.
     */
    void newItem(WebHistoryItem item) {
        mMaxIndex = mCurrentIndex + 1;
        mHistoryItemList.add(mMaxIndex, item);
        changeIndex(1, true);
    }

    boolean canGoBack() {
        return mCurrentIndex > 0;
    }

    boolean canGoForward() {
        return mCurrentIndex < mMaxIndex;
    }

    void goBack() {
        changeIndex(-1, false);
    }

    void goForward() {
        changeIndex(1, false);
    }

    /**
     * Clamps the target to 0..mMaxIndex and notifies only when the index changes, so goBack at
     * index 0 is silent.
     */
    private void changeIndex(int dif, boolean isNewIndex) {
        int newIndex = mCurrentIndex + dif;
        if (newIndex < 0) {
            newIndex = 0;
        } else if (newIndex > mMaxIndex) {
            newIndex = mMaxIndex;
        }
        if (mCurrentIndex != newIndex) {
            mCurrentIndex = newIndex;
            if (isNewIndex) {
                mListener.onNewHistoryItem();
            } else {
                mListener.onIndexChanged();
            }
        }
    }

    public WebHistoryItem getCurrentItem() {
        return getSize() == 0 ? null : getItemAtIndex(getCurrentIndex());
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public WebHistoryItem getItemAtIndex(int index) {
        return index >= 0 && index < getSize() ? mHistoryItemList.get(index) : null;
    }

    public int getSize() {
        return mMaxIndex == -1 ? 0 : mMaxIndex + 1;
    }

    @Override
    public String toString() {
        return "index:" + mCurrentIndex + " max:" + mMaxIndex + " size:" + mHistoryItemList.size();
    }

    /**
     * Clearing resets both indexes without notifying the listener.
     */
    public void clear() {
        mHistoryItemList.clear();
        mCurrentIndex = -1;
        mMaxIndex = -1;
    }
}
