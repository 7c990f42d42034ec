/*
 * Adds list paging to TabPageFragment. Results live in mResultData behind the subclass's adapter,
 * and item clicks are mapped past the list headers to onResultClick. A scroll listener requests
 * the next position when the last row comes into view, and it also forwards a scroll difference
 * from ListViewReturnHelper to the shared scroll-return UI. Subclasses assign mListView, then call
 * onInitView to attach the listeners and add the loading footer. They call enableMoreResults to
 * switch scroll paging and the footer on or off together.
 */
package ru.velralin.browser.pager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import ru.welvivel.api.util.Log;
import ru.velralin.browser.R;
import ru.velralin.browser.data.BaseResult;
import ru.velralin.browser.engine.SearchTabListView;
import ru.velralin.browser.scrollreturn.BaseScrollReturn;
import ru.velralin.browser.scrollreturn.ListViewReturnHelper;

public abstract class TabPageListFragment extends TabPageFragment {

    protected boolean mAskNewResultsOnScroll;

    protected View mFooterView;
    protected ArrayList<BaseResult> mResultData;
    protected SearchTabListView mListView;
    protected ListViewReturnHelper mReturnHelper;

    protected AdapterView.OnItemClickListener mOnItemClickListener;
    protected View.OnTouchListener mOnTouchListener;
    protected AbsListView.OnScrollListener mScrollListener;
    protected BaseScrollReturn mScrollReturn;

    protected String mTag;

    private int mTouchSlopUp;
    private int mTouchSlopDown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mResultData = new ArrayList<BaseResult>();


        mOnItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions include header rows; with one header, a click at position 3 reads
                // adapter item 2, and a click on the header gives a negative index and is ignored.
                // onResultClick still receives the raw position.
                int pos = position - mListView.getHeaderViewsCount();
                if (pos < 0) {
                    Log.e("pos < 0");
                    return;
                }
                BaseResult result = getAdapter().getItem(pos);

                onResultClick(result, position);
            }
        };

        mTouchSlopUp = 0;
        mTouchSlopDown = 0;

        mScrollListener = new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (view == mListView && !TextUtils.isEmpty(mLastSearchQuery)) {


                    // Asks for more only when the last row is visible, no load is running and
                    // paging is enabled; for example first 15, visible 5 and total 20 trigger a
                    // request from mLastRequestedItem + 1. totalItemCount counts headers and the
                    // footer too.
                    if (!mIsLoadingNewResults && totalItemCount > 0
                            && mAskNewResultsOnScroll
                            && totalItemCount == firstVisibleItem + visibleItemCount)
                    {
                        sendRequest(mLastSearchQuery, mLastRequestedItem + 1, false);
                    }

                    // Both slop arguments are always 0 here, since nothing else assigns them.
                    int dif = mReturnHelper.getScroll(firstVisibleItem, totalItemCount, mTouchSlopUp, mTouchSlopDown);
                    mScrollReturn.onScrollChanged(dif);
                }
            }
        };

        // getSearch() and its UI controller chain must already be available during onCreate.
        mScrollReturn = getSearch().getUiController().getUi().getScrollReturn();
        mReturnHelper = new ListViewReturnHelper();
    }

    /**
     * mListView must already be set. The footer is added as a non-selectable row with no data and
     * starts hidden until enableMoreResults(true) is called.
     */
    protected void onInitView(LayoutInflater pInflater, View pView) {
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setOnScrollListener(mScrollListener);

        mReturnHelper.setListView(mListView);
        mListView.setReturnHelper(mReturnHelper);

        mFooterView = pInflater.inflate(R.layout.footer_loading, null, false);
        mFooterView.setClickable(false);
        mListView.addFooterView(mFooterView, null, false);

        hideFooter();
    }


    @Override
    protected void sendRequestInternal(String query, int from) {
        mListView.requestFocus();
    }

    // ===========================================================
    // A new page has been selected.
    // ===========================================================
    @Override
    public void onPageSelected() {
    }




    // ===========================================================
    // сообщение внизу списка о том,
    // что продолжается подгрузка следующей страниы с результатами
    // ===========================================================

    protected void hideFooter() {
        mFooterView.setVisibility(View.GONE);
    }

    protected void showFooter() {
        mFooterView.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the footer's visibility and scroll paging in step, so the loading footer shows only
     * while more results can be requested.
     */
    protected void enableMoreResults(boolean pFlag) {
        if (pFlag) {
            showFooter();
            mAskNewResultsOnScroll = true;
        }
        else {
            hideFooter();
            mAskNewResultsOnScroll = false;
        }

    }

    protected abstract ArrayAdapter<BaseResult> getAdapter();

    protected abstract void onResultClick(BaseResult pResult, int pPosition);

}
