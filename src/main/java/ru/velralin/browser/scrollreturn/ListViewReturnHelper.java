/*
 * getScroll is fed each ListView scroll callback and tracks the top and height of the first
 * visible row between calls, turning row changes into pixel distances. setListView drops that
 * tracking and any pending sum.
 */
package ru.velralin.browser.scrollreturn;

import android.view.View;
import android.widget.ListView;

import app.slide.SlideHelper;

/**
 * Turns a ListView's scroll callbacks into pixel steps for BaseScrollReturn: positive when the
 * content moves down (back towards the top), negative when it moves up.
 */
public class ListViewReturnHelper extends SlideHelper {

    private ListView mListView;
    private int mLastFirstItem = -1;
    private int mLastTop;
    private int mLastHeight;
    private int mScroll;

    public void setListView(ListView pListView) {
        mListView = pListView;
        mLastFirstItem = -1;
        mScroll = 0;
    }

    /**
     * Steps are summed until they pass the slop for their direction; the sum is then returned and
     * cleared.
     */
    public int getScroll(int firstVisibleItem, int totalItemCount, int slopUp, int slopDown) {
        View first = mListView == null ? null : mListView.getChildAt(0);
        if (first == null || totalItemCount == 0) {
            // With no rows the baseline is dropped, so the next call only records a new one, but
            // the pending sum is kept.
            mLastFirstItem = -1;
            return 0;
        }
        int top = first.getTop();
        int height = first.getHeight();
        // Example: the old first row stood at top -90 with height 100; if the next row is now
        // first at top 5, it had stood at 10, so the step is -5.
        if (mLastFirstItem >= 0) {
            if (firstVisibleItem == mLastFirstItem) {
                mScroll += top - mLastTop;
            } else if (firstVisibleItem > mLastFirstItem) {
                // The old first row scrolled out: the new first row stood right below it.
                mScroll += top - (mLastTop + mLastHeight);
            } else {
                // A row came in above: the old first row now stands right below it.
                mScroll += top + height - mLastTop;
            }
        }
        mLastFirstItem = firstVisibleItem;
        mLastTop = top;
        mLastHeight = height;

        // Example: with slopUp 8, steps of +3 and +4 return 0, and a further +3 makes 10, which is
        // returned and the sum reset; negative sums are checked against slopDown.
        if ((mScroll > 0 && mScroll < slopUp) || (mScroll < 0 && -mScroll < slopDown)) return 0;
        int result = mScroll;
        mScroll = 0;
        return result;
    }
}
