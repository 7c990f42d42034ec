/*
 * Base fragment for one search tab, which runs a query through a fixed sequence of steps.
 * sendRequest checks the query and drops repeats, resets the loading state and UI, then calls the
 * subclass's sendRequestInternal. The request task's finish listener routes back through
 * onResults, which clears the loading state before the subclass's onResultsInternal runs. onStart
 * and onStop toggle mIsActive, which controls whether requests are sent and whether the error view
 * changes. initCommonViews must run before any request on an active fragment, because the progress
 * bar and error view it binds are used without null checks.
 */
package ru.velralin.browser.pager;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.quarevel.lib.loader.BaseRequestResult;
import com.quarevel.lib.loader.BaseRequestTask;
import com.quarevel.lib.loader.RequestTaskErrorType;

import java.util.ArrayList;
import java.util.List;

import ru.welvivel.api.util.Log;
import ru.velralin.browser.R;
import ru.velralin.browser.data.BaseResult;
import ru.velralin.browser.ui.BaseSearchFragment;

public abstract class TabPageFragment extends BaseSearchFragment {

    /**
     * Cleared at the end of each sendRequest call that gets past all of its early returns.
     */
    protected boolean mFlagUseReAsk;
    protected int mResultsToShow;
    protected boolean mIsActive;

    /**
     * The query and start position of the last request; together with the clear flag they decide
     * whether sendRequest treats a call as a repeat.
     */
    protected String mLastSearchQuery;
    protected int mLastRequestedItem;
    /**
     * True from a sent request until onResults; the list subclass reads it so that it does not ask
     * for more results on scroll while one load is still running.
     */
    protected boolean mIsLoadingNewResults;

    protected ProgressBar mProgressBar;
    protected BaseRequestTask mRequestTask;

    protected BaseRequestTask.OnFinishExecutionListener mResultListener;

    private View.OnClickListener mButtonListener;
    private View mErrorView;
    private ImageView mErrorImage;
    private Button mUpdateButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Adapts the task callback to onResults; the raw List cast is unchecked, so the task's
        // result elements are assumed to be BaseResult instances.
        mResultListener = new BaseRequestTask.OnFinishExecutionListener() {
            @Override
            public void onFinish(ArrayList<? extends BaseRequestResult> result, int errorCode) {
                onResults((List) result, errorCode);
            }
        };
        mButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
    }

    public abstract void onPageSelected();

    @Override
    public void onStart() {
        super.onStart();
        mIsActive = true;
        if (mLastSearchQuery != null) {
            sendRequest(mLastSearchQuery, mLastRequestedItem, false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsActive = false;
    }

    /**
     * Binds the shared progress bar and error view from the given layout and hides both; the
     * layout must contain common_progress_bar and tab_error_view with its image and update button,
     * or a null lookup fails here or later.
     */
    public void initCommonViews(View view) {
        mProgressBar = (ProgressBar) view
                .findViewById(R.id.common_progress_bar);
        onHideProgressBar();

        mErrorView = view.findViewById(R.id.tab_error_view);

        mErrorImage = (ImageView) mErrorView.findViewById(R.id.ui_error_image);
        mUpdateButton = (Button) mErrorView.findViewById(R.id.ui_error_update_btn);
        mUpdateButton.setOnClickListener(mButtonListener);

        mErrorView.setVisibility(View.GONE);
    }

    /**
     * clearInternal runs only while the fragment is added to an activity.
     */
    public void clear() {
        if (isAdded()) {
            clearInternal();
        }
    }

    protected abstract void clearInternal();

    public void sendRequest(String query, int from, boolean clearPreviousResults) {
        // Reset to 10 on every call, including calls rejected below.
        mResultsToShow = 10;
        Log.v("sendRequest query:[%s] from:[%d] clear:[%b]",query,from,clearPreviousResults);

        if (TextUtils.isEmpty(query)) {
            Log.w("sendRequest query == Empty");
            return;
        }
        // A repeat of the same query and position is ignored unless the caller asks to clear, so
        // passing clearPreviousResults as true forces a fresh search for the same text.
        if (query.equals(mLastSearchQuery) && mLastRequestedItem == from && !clearPreviousResults) {
            Log.w("sendRequest query == LastSearchQuery");
            return;
        }
        // Stored before the active check, so a call made while stopped still replaces
        // mLastSearchQuery while mLastRequestedItem keeps its previous value.
        mLastSearchQuery = query;

        if (!mIsActive) {
            Log.w("sendRequest !isActive");
            return;
        }

        mIsLoadingNewResults = true;
        mLastRequestedItem = from;

        getUserModule().setLoadingResult(true);


        // A new search clears old results and hides the keyboard; paging calls pass false so that
        // existing results stay.
        if (clearPreviousResults) {
            clearInternal();
            getInputModule().hideKeyboard(null);
        }

        // Any earlier unfinished task is cancelled before the subclass's sendRequestInternal runs,
        // so only the new request is left running.
        removeErrorMessage();
        cancelRequestTask();

        onShowProgressBar();
        sendRequestInternal(query, from);

        mFlagUseReAsk = false;
    }

    protected abstract void sendRequestInternal(String query, int from);
    protected abstract void onResultsInternal(List<? extends BaseResult> results, int errorCode);

    protected void addErrorMessage(int errorCode) {
        if (mIsActive) {
            showErrorMessage(errorCode);
        }
    }

    protected void removeErrorMessage() {
        if (mIsActive) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * Only an unfinished task is cancelled and dropped; the reference to a finished task is kept.
     */
    protected void cancelRequestTask() {
        if (mRequestTask != null && mRequestTask.getStatus() != AsyncTask.Status.FINISHED) {
            mRequestTask.cancel(true);
            mRequestTask = null;
        }
    }

    /**
     * Clears the loading flag, the user module's loading state and the progress bar before the
     * subclass handles results, so a request started inside onResultsInternal is not reset
     * afterwards.
     */
    protected void onResults(List<? extends BaseResult> results, int errorCode) {
        mIsLoadingNewResults = false;
        getUserModule().setLoadingResult(false);
        onHideProgressBar();

        onResultsInternal(results,errorCode);
    }




    // ===========================================================
    // индикатор загрузки
    // ===========================================================

    protected void onHideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    protected void onShowProgressBar() {
        if (isEnabledProgressBar()) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Subclasses can return false to keep the progress bar hidden during loads; onHideProgressBar
     * still hides it either way.
     */
    protected boolean isEnabledProgressBar() {
        return true;
    }



    // ===========================================================
    // сообщение об ошибке при загрузке.
    // ===========================================================

    private void showErrorMessage(int errorCode) {

        mErrorView.setVisibility(View.VISIBLE);

        // Error codes are compared with RequestTaskErrorType ordinals; any other value still shows
        // the error view, with whatever image it last displayed.
        if(errorCode == RequestTaskErrorType.CONNECTION.ordinal()) {
            showErrorMessageRes(R.drawable.not_available);
        }
        else if(errorCode == RequestTaskErrorType.NO_RESULTS.ordinal()) {
              showErrorMessageRes(R.drawable.not_found);
        }
        else if(errorCode == RequestTaskErrorType.NO_CONNECTION.ordinal()) {
            showErrorMessageRes(R.drawable.no_internet);
        }

    }

    private void showErrorMessageRes(int pResId) {

        mErrorView.setVisibility(View.VISIBLE);

        // A non-positive resource id hides the image instead of loading it.
        if (pResId > 0) {
            mErrorImage.setImageResource(pResId);
            mErrorImage.setVisibility(View.VISIBLE);
        }
        else {
            mErrorImage.setVisibility(View.GONE);
        }

        // The update button is hidden for every error shown here.
        mUpdateButton.setVisibility(View.GONE);

    }

}
