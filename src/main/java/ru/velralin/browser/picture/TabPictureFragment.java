package ru.velralin.browser.picture;

import android.content.res.Configuration;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.quarevel.lib.loader.RequestTaskErrorType;

import java.util.ArrayList;
import java.util.List;

import ru.velralin.browser.Const;
import ru.velralin.browser.R;
import ru.velralin.browser.URLConst;
import ru.velralin.browser.common.Requester;
import ru.velralin.browser.data.BaseResult;
import ru.velralin.browser.data.CorrectionType;
import ru.velralin.browser.data.ItemCorrectionData;
import ru.velralin.browser.data.ItemPictureData;
import ru.velralin.browser.engine.SearchTabListView;
import ru.velralin.browser.gallery.GalleryFragment;
import ru.velralin.browser.pager.TabPageListFragment;
import ru.velralin.browser.parser.XMLResultType;

/**
 * TabPictureFragment
 * View component with grid of images, handling actions with grid: scroll, state control, orientation.<br>
 * @see ru.velralin.browser.gallery.GalleryFragment
 * @see ru.velralin.browser.pager.TabPageListFragment
 */
public class TabPictureFragment extends TabPageListFragment implements PicturesListAdapter.PicturesListAdapterListener {
    public static final String FRAGMENT_TAG = "tab_picture_fragment";

    private static final int PICTURES_NUM_COLUMNS_PHONE = 3;
    private static final int PICTURES_NUM_COLUMNS_PHONE_LANDSCAPE = 5;
    private static final int PICTURES_GRID_SIDE_PADDING = 5;



    public static TabPictureFragment findInstance(FragmentManager pFragmentManager) {
        return (TabPictureFragment) pFragmentManager.findFragmentByTag(FRAGMENT_TAG);
    }

    /**
     * Returns the existing tagged fragment if there is one, otherwise creates it and adds it to
     * the container; repeated calls never add a second copy once the first commit has run.
     */
    public static TabPictureFragment getInstance(FragmentManager pFragmentManager, int container) {
        TabPictureFragment tabPictureFragment = findInstance(pFragmentManager);

        if(tabPictureFragment == null){
            tabPictureFragment = new TabPictureFragment();

            FragmentTransaction transaction = pFragmentManager.beginTransaction();
            // The fragment is added under FRAGMENT_TAG so findInstance can return it later; commit
            // is asynchronous, so a findInstance call right after this may still return null until
            // the transaction runs.
            transaction.add(container, tabPictureFragment, FRAGMENT_TAG);
            transaction.commit();
        }

        return tabPictureFragment;
    }

//---------------------------------------------------------------------------------------------------------------------------------------------------------------

    //How many columns in the GridView will be displayed.
    private int current_column_count = PICTURES_NUM_COLUMNS_PHONE;
    private ArrayList<BaseResult> mLastResults;
    private PicturesListAdapter   mPictureAdapter;
    private int                   mPicturesPreviewHeight  = 300;
    private int                   mPicturesPreviewWidth   = 300;
    private int                   mCurrentPage;





//---------------------------------------------------------------------------------------------------------------------------------------------------------------
//---------------------------------------------------------------------------------------------------------------------------------------------------------------
//---------------------------------------------------------------------------------------------------------------------------------------------------------------
//---------------------------------------------------------------------------------------------------------------------------------------------------------------
//---------------------------------------------------------------------------------------------------------------------------------------------------------------


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTag = getClass().getSimpleName();

        // The adapter is built here, before any view exists, so it outlives view recreation and
        // keeps the loaded grid.
        mPictureAdapter = new PicturesListAdapter(getActivity(), 0, mResultData, getVolleyModule().getImageLoader());


        //Sets the values of the number of columns depends on the orientation.
        int display_mode = getResources().getConfiguration().orientation;
        if(display_mode == Configuration.ORIENTATION_PORTRAIT) {
            current_column_count = PICTURES_NUM_COLUMNS_PHONE;
        } else {
            current_column_count = PICTURES_NUM_COLUMNS_PHONE_LANDSCAPE;
        }
        // Column count is set here from the current orientation because the list view, and
        // initPicturesListColumns, only exist once onCreateView runs.
        mPictureAdapter.setNumColumns(current_column_count);
        mPictureAdapter.setPreviewHeight(mPicturesPreviewHeight);
        mPictureAdapter.setPicturesListAdapterListener(this);

        mLastResults = new ArrayList<>();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.tab_picture_fragment, container, false);
        initCommonViews(rootView);
        mListView = (SearchTabListView) rootView.findViewById(R.id.tab_picture_list_view);

        // Must run after mListView is assigned, since it sets padding on the list, and before the
        // adapter is attached so the first layout uses the right preview size.
        initPicturesListColumns(getResources().getConfiguration());
        onInitView(inflater, rootView);

        mListView.setAdapter(mPictureAdapter);
        return rootView;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //Prepare the pictures items for the current orientation
        initPicturesListColumns(newConfig);
    }


    /**
     * clearInternal
     *
     * Sets the count of pages to be in the initial state
     * and current adapter content.
     */
    @Override
    protected void clearInternal() {
        // Pages count from 1; updateAndShowPictures treats page 1 specially for errors, the
        // correction widget and the tab capture.
        mCurrentPage = 1;

        mPictureAdapter.clear();
        // Resets the widget slot so a correction item from a previous query is not counted as a
        // preview row.
        mPictureAdapter.setWidgetCount(0);
        mLastResults.clear();
    }


    /**
     * sendRequestInternal
     *
     * Builds the pictures search address for the current page, using the filter level
     * from the settings and the re-ask flag, and starts the asynchronous search request.
     *
     * @param query      search request.
     * @param from       request start position.
     */
    @Override
    protected void sendRequestInternal(String query, int from) {
        super.sendRequestInternal(query, from);

        // Falls back to the lightest level when no filter level has been saved.
        int filterLevel = getSharedModule().getIntPreference("FILTER_LEVEL", Const.URL_FILTER_LEVEL_LIGHT);
        // The request uses mCurrentPage rather than from; the page advances only after a
        // successful, non-duplicate result in updateAndShowPictures.
        String url = URLConst.getEncodedPicturesUrl(query, mCurrentPage, filterLevel, mFlagUseReAsk);
        mRequestTask = Requester.getInstance().execute(url, XMLResultType.RESULT_TYPE_PICTURES, 10, mResultListener);

    }


    /**
     * onResultsInternal
     *
     * Additional processing of the returned results
     *
     * @param results    List of results
     * @param errorCode  Error code
     */
    @Override
    protected void onResultsInternal(List<? extends BaseResult> results, int errorCode) {
        updateAndShowPictures(results, errorCode);
    }



    /**
     * updateAndShowPictures
     *
     * Adds the returned pictures to the grid
     *
     * @param results    List of results
     * @param errorCode  Error code
     */
    protected void updateAndShowPictures(List<? extends BaseResult> results, int errorCode) {
        if (errorCode != RequestTaskErrorType.NO_ERROR.ordinal()) {
            //The error message is shown for page 1; for pages 2, 3... NO_RESULTS is not shown,
            //other errors are.
            if (mCurrentPage == 1 || (mCurrentPage > 1 && errorCode != RequestTaskErrorType.NO_RESULTS.ordinal())) {
                addErrorMessage(errorCode);
            }

            //There is no longer new request, the progress scroll bar is hidden
            enableMoreResults(false);
            return;
        }

        if (results == null) {
            return;
        }

        //Check if you want to show the widget preview
        if(results.size() > 0 && results.get(0).getType() == BaseResult.Type.CORRECTION){
            if (mCurrentPage == 1) {
                //Display the widget and remove it from the list of results
                mPictureAdapter.setWidgetCount(1);//to fetch the widget as preview in the list
                // results must be a mutable list here, since the correction item is removed from
                // it.
                mPictureAdapter.add(results.remove(0));
            } else {
                //Remove the widget from the list of results
                results.remove(0);
            }
        }

        //If there are new images, update the grid
        int newPicturesCount = results.size();
        if (newPicturesCount != 0) {
            //Check to be not the same result.
            //It is possible when the same page is loaded several times.
            if (mCurrentPage > 1) {
                // Assumes the first remaining result is an ItemPictureData; if the page starts at
                // an index already in the grid (e.g. first index 20 while the grid holds 20
                // pictures), the same page was loaded again, so paging stops without adding
                // duplicates.
                int newPicturesFirstResultIndex = ((ItemPictureData) results.get(0)).getPicturesResultIndex();
                int currentPicturesCount = mPictureAdapter.getPicturesCount();
                if (newPicturesFirstResultIndex <= currentPicturesCount) {
                    enableMoreResults(false);
                    return;
                }
            }
            //Only picture results are added to the grid and the gallery list.
            for (BaseResult result : results) {
                if (result.getType() == BaseResult.Type.PICTURE) {

                    mPictureAdapter.add(result);

                    // mLastResults keeps only pictures, so its indexes match the gallery indexes
                    // passed to showImageFragment, without the widget row.
                    mLastResults.add(result);
                }
            }

            //If necessary, update the Slider
            GalleryFragment galleryFragment = GalleryFragment.findInstance(getActivity().getSupportFragmentManager());
            if (null != galleryFragment) {
                galleryFragment.updateUI();
            }

            //After the first page is loaded, capture the tab preview
            if (mCurrentPage == 1) {
                // Capture the tab preview only once, after the first page has content.
                getSearch().getUiController().getCurrentTab().postCapture();
            }

            //Move to the next page and allow loading more results.
            mCurrentPage++;
            enableMoreResults(true);
            return;
        }

        //If no new results came, hide the progress for more results
        enableMoreResults(false);
    }



//-------------------------------------------------------------------------------------------------------------------------------------------------------------
//-------------------------------------------------------------------------------------------------------------------------------------------------------------

    /**
     * The progress bar is not used by this tab.
     */
    @Override
    protected boolean isEnabledProgressBar() {
        return false;
    }





//---------------------------------------------------------------------------------------------------------------------------------------------------------------
//---------------------------------------------------------------   Work with GridView             ----------------------------------------------------------
//---------------------------------------------------------------------------------------------------------------------------------------------------------------



    /**
     * INITIALISATION LIST OF PICTURES
     * Set count columns, process dimension of preview
     */
    private void initPicturesListColumns(Configuration pConfig) {
        //Устанавливает значения количества колонок в зависимоти от ориентации
        if (pConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            current_column_count = PICTURES_NUM_COLUMNS_PHONE;
        } else {
            current_column_count = PICTURES_NUM_COLUMNS_PHONE_LANDSCAPE;
        }
        //Getting screen size
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        //Setting padding for the left and right of the preview
        mListView.setPadding(PICTURES_GRID_SIDE_PADDING, mListView.getPaddingTop(), PICTURES_GRID_SIDE_PADDING, mListView.getPaddingBottom());
        // Each cell is square, with width = (screen width - both side paddings) / columns; e.g. a
        // 1080 px portrait screen gives (1080 - 10) / 3 = 356 px.
        mPicturesPreviewWidth = (screenWidth - (2 * PICTURES_GRID_SIDE_PADDING)) / current_column_count;
        mPicturesPreviewHeight = mPicturesPreviewWidth;
        mPictureAdapter.setPreviewHeight(mPicturesPreviewHeight);
        //Apply the changes if the adapter has already been initialized
        if (null != mPictureAdapter) {
            mPictureAdapter.setNumColumns(current_column_count);
            mPictureAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the gallery at the selected picture.
     */
    @Override
    public void onSelect(int index) {
        getView().requestFocus();
        showImageFragment(index);
    }


    /**
     * Show the GalleryFragment
     * @param index start index of the screen Slider
     */

    private void showImageFragment(int index) {

        // Range check only; the URL value is not used.
        if(mLastResults != null && index < mLastResults.size()){
            mLastResults.get(index).getURL();
        }

        getSearch().getWindowsModule().showGallery(mLastResults, index);
    }


    @Override
    protected void onResultClick(BaseResult baseResult, int position) {
        BaseResult.Type type = baseResult.getType();
        switch (type) {
            case CORRECTION: {
                CorrectionType correctionType = ((ItemCorrectionData) baseResult).getCorrectionType();
                // Correction types other than MANUAL and AUTOMATIC_REVERSABLE are ignored.
                switch (correctionType) {
                    case MANUAL: {
                        String textManual = ((ItemCorrectionData) baseResult).getOfferToFixRequest();

                        getSearch().onSearch(textManual);
                    }
                     break;
                    case AUTOMATIC_REVERSABLE: {
                        // Setting the re-ask flag before the new search makes the next request
                        // include it in the URL.
                        mFlagUseReAsk = true;
                        String textReversable = ((ItemCorrectionData) baseResult).getIncorrectRequest();

                        getSearch().onSearch(textReversable);
                    }
                     break;
                }
            }
            break;
        }
    }


    @Override
    protected ArrayAdapter<BaseResult> getAdapter() {
        return mPictureAdapter;
    }
}
