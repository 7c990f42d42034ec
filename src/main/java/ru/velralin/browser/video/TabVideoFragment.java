/*
 * List tab that shows video search results. A request builds a video search URL from the query,
 * page and filter preference and hands it to Requester with the base class's result listener. The
 * results arrive in updateAndShowVideo, which drops a leading correction item, appends to the
 * adapter and switches paging on or off. Clicking a video opens the YouTube app when it is
 * installed and an id can be parsed, and otherwise opens a new tab. Clicking a correction reruns
 * the search.
 */
package ru.velralin.browser.video;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.quarevel.lib.util.PackageUtil;

import java.util.ArrayList;
import java.util.List;

import ru.welvivel.api.util.Log;
import ru.velralin.browser.Const;
import ru.velralin.browser.R;
import ru.velralin.browser.URLConst;
import ru.velralin.browser.common.Requester;
import ru.velralin.browser.data.BaseResult;
import ru.velralin.browser.data.CorrectionType;
import ru.velralin.browser.data.ItemCorrectionData;
import ru.velralin.browser.data.ItemVideoData;
import ru.velralin.browser.engine.SearchTabListView;
import ru.velralin.browser.pager.TabPageListFragment;
import ru.velralin.browser.parser.XMLResultType;
import ru.velralin.browser.util.Utils;

public class TabVideoFragment extends TabPageListFragment {
    public static final String FRAGMENT_TAG = "tab_video_fragment";

    private VideoListAdapter mVideoAdapter;

    /**
     * Returns null when no fragment with FRAGMENT_TAG has been added.
     */
    public static TabVideoFragment findInstance(FragmentManager pFragmentManager) {
        final TabVideoFragment fragment = (TabVideoFragment) pFragmentManager.findFragmentByTag(FRAGMENT_TAG);
        return fragment;
    }

    /**
     * Reuses an existing fragment or adds a new one under FRAGMENT_TAG. commit is asynchronous, so
     * findInstance may still return null right after this call.
     */
    public static TabVideoFragment getInstance(FragmentManager pFragmentManager, int pContainerViewId) {
        TabVideoFragment fragment = TabVideoFragment.findInstance(pFragmentManager);
        if (fragment == null) {
            fragment = new TabVideoFragment();
            pFragmentManager.beginTransaction().add(pContainerViewId, fragment, FRAGMENT_TAG).commit();
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTag = getClass().getSimpleName();
        // The adapter is built over the base class's mResultData, so adding to or clearing the
        // adapter changes that same list.
        mVideoAdapter = new VideoListAdapter(getActivity(), 0, mResultData, getVolleyModule().getImageLoader());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View root = inflater.inflate(R.layout.tab_video_fragment, container, false);
        initCommonViews(root);
        mListView = (SearchTabListView) root.findViewById(R.id.tab_video_list_view);
        mListView.addHeaderView(inflater.inflate(R.layout.head_blank, mListView, false));
        onInitView(inflater, root);
        mListView.setAdapter(mVideoAdapter);
        return root;
    }

    @Override
    protected void clearInternal() {
        mVideoAdapter.clear();
    }

    @Override
    protected void sendRequestInternal(String pQuery, int pAdditionalPages) {
        super.sendRequestInternal(pQuery, pAdditionalPages);
        // The filter level is stored in the preferences and defaults to the light level when
        // unset.
        final int filter = getSharedModule().getIntPreference("FILTER_LEVEL", Const.URL_FILTER_LEVEL_LIGHT);
        // Pages hold 10 items; updateAndShowVideo uses the same 10 to decide whether another page
        // exists.
        final String lRequestURL = URLConst.getEncodedVideoRequestUrl(
                pQuery, pAdditionalPages, 10, filter, mFlagUseReAsk);
        mRequestTask = Requester.getInstance().execute(lRequestURL,
                XMLResultType.RESULT_TYPE_VIDEO,
                10,
                mResultListener);

        // With pAdditionalPages of 1 this equals mResultsToShow, which updateAndShowVideo reads as
        // the first page; larger values mark later pages.
        mLastRequestedItem = mResultsToShow + pAdditionalPages - 1;
    }

    @Override
    protected void onResultsInternal(List<? extends BaseResult> pResults, int pErrorCode) {
        updateAndShowVideo((ArrayList<? extends BaseResult>) pResults, pErrorCode);
    }

    @Override
    protected boolean isEnabledProgressBar() {
        // The spinner shows only while nothing has been loaded yet.
        return mVideoAdapter.getCount() == 0;
    }

    /**
     * Обновление листа с результатами
     */
    protected void updateAndShowVideo(ArrayList<? extends BaseResult> pResults, int pErrorCode) {
        int lResultsCount = 0;
        if (pResults != null) {
            lResultsCount = pResults.size();
        }

        // Corrections are not shown in this tab, so a leading correction item is removed before
        // the items are added.
        if (lResultsCount > 0) {
            if (pResults.get(0).getType() == BaseResult.Type.CORRECTION) {
                //do not show correction here
                pResults.remove(0);
                Log.i("clear correction");
            }
        }

        if (lResultsCount != 0) {
            // Only a first-page response posts a tab capture. When it is empty it clears the list
            // and shows an error; an empty later page leaves earlier items alone.
            if (mLastRequestedItem <= mResultsToShow) {
                getSearch().getUiController().getCurrentTab().postCapture();
            }
            for (BaseResult next : pResults) {
                mVideoAdapter.add(next);
            }

            // A page with fewer than 10 items is treated as the last one.
            if (lResultsCount < 10) {
                enableMoreResults(false);
            } else {
                enableMoreResults(true);
            }
        } else {
            if (mLastRequestedItem <= mResultsToShow) {
                mVideoAdapter.clear();
                enableMoreResults(false);
                addErrorMessage(pErrorCode);
            }
        }
    }

    @Override
    protected void onResultClick(BaseResult pResult, int pPosition) {
        BaseResult.Type type = pResult.getType();
        switch (type) {
            case VIDEO:
                final String videoUrl = ((ItemVideoData) pResult).getVideoLink().trim();
                final String videoByUrlId = Utils.getYoutubeID(videoUrl);
                // Если ютуб установлен, открываем видео через youtube
                Intent intent = PackageUtil.getIntentForPackage(getActivity(), "com.google.android.youtube");

                // Both a parsed id and the installed YouTube app are needed to use the vnd.youtube
                // scheme; otherwise the result URL opens in a new tab.
                if (videoByUrlId != null && intent != null) {
                    final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoByUrlId));
                    startActivity(i);
                } else {
                    //иначе открываем видео в отдельной вкладке
                    final String finalUrl = pResult.getURL().trim();
                    getSearch().getUiController().openTabInParent(finalUrl);
                }
                break;
            case CORRECTION:
                CorrectionType correctionType = ((ItemCorrectionData)pResult).getCorrectionType();
                switch(correctionType) {
                    // AUTOMATIC_REVERSABLE sets mFlagUseReAsk and searches the original query
                    // again; MANUAL searches the suggested fix. Other types do nothing.
                    case AUTOMATIC_REVERSABLE:
                        mFlagUseReAsk = true;
                        String textReversable = ((ItemCorrectionData)pResult).getIncorrectRequest();
                        getSearch().onSearch(textReversable);
                        break;
                    case MANUAL:
                        String textManual = ((ItemCorrectionData)pResult).getOfferToFixRequest();
                        getSearch().onSearch(textManual);
                        break;
                }
                break;
        }
    }

    @Override
    protected ArrayAdapter<BaseResult> getAdapter() {
        return mVideoAdapter;
    }
}
