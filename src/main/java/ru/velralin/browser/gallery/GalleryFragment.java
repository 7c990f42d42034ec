/*
 * Shows a pager of picture search results starting at a chosen index, with a panel of title,
 * snippet and size for the current picture, and buttons to save or share its cached bitmap.
 * getInstance adds or reuses the single fragment under a fixed tag and writes the start index and
 * result list into its arguments. onCreate copies these into mResults, and updateUI, run on
 * resume, reloads them, builds a GalleryPagerAdapter over that same list and jumps to the start
 * index. Page changes update the panel and mStartIndex, which onPause writes back so a later
 * resume returns to the same picture. Tapping a photo toggles the panel, tapping the panel opens
 * the picture's page URL, and a long press offers to copy the image URL.
 */
package ru.velralin.browser.gallery;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quarevel.lib.manager.StringDataManager;
import com.quarevel.lib.module.VolleyModule;
import com.quarevel.lib.util.FileNameUtil;
import com.quarevel.lib.util.FileSizeUtil;
import com.quarevel.lib.util.FileUtil;
import com.quarevel.lib.util.IntentUtil;
import com.quarevel.lib.util.ToastUtil;
import com.quarevel.lib.widget.KMViewPager;

import java.util.ArrayList;

import ru.welvivel.api.util.Log;
import ru.velralin.browser.R;
import ru.velralin.browser.data.BaseResult;
import ru.velralin.browser.data.ItemPictureData;
import ru.velralin.browser.engine.UrlUtils;
import ru.velralin.browser.ui.BaseSearchFragment;
import ru.velralin.browser.util.Res;
import ru.velralin.browser.util.ToasterManager;

import uk.co.senab.photoview.PhotoViewAttacher;

public class GalleryFragment extends BaseSearchFragment {

    static final String PARAM_START_INDEX = "start_index";
    static final String PARAM_PICTURES = "pictures";
    public static final String DEFAULT_FRAGMENT_TAG = "gallery_fragment";

    /**
     * Index of the page whose info is shown. updatePictureInfo keeps it in step, and it is stored
     * back into the arguments on pause.
     */
    private int mStartIndex;
    /**
     * Working copy of the argument list. The adapter holds this same list object, so it is cleared
     * and refilled in place rather than replaced.
     */
    private ArrayList<BaseResult> mResults;

    private GalleryPagerAdapter mPicturesPageAdapter;
    /**
     * Reused builder for the size line; updatePictureInfo resets it before each use.
     */
    private StringBuffer mBuffer = new StringBuffer();

    private ImageButton mSaveButton;
    private ImageButton mShareButton;
    private ViewGroup mViewInfo;
    private TextView[] mTextViews;
    private KMViewPager mViewPager;

    private String mFileName;

    private View.OnClickListener mSaveButtonListener;
    private View.OnClickListener mShareButtonListener;
    private View.OnClickListener mInfoClickListener;
    private View.OnLongClickListener mInfoLongClickListener;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    /**
     * Returns null when the manager holds no fragment with this tag.
     */
    public static GalleryFragment findInstance(final FragmentManager pFragmentManager) {
        return (GalleryFragment) pFragmentManager.findFragmentByTag(DEFAULT_FRAGMENT_TAG);
    }

    /**
     * The commit runs later, so the arguments written below are already in place when a new
     * fragment's onCreate reads them. An existing fragment only gets the new values in its bundle,
     * and it reads them again in updateUI.
     */
    public static GalleryFragment getInstance(final FragmentManager pFragmentManager, ArrayList<BaseResult> pResults, int pIndex) {
        GalleryFragment fragment = findInstance(pFragmentManager);
        if (fragment == null) {
            fragment = new GalleryFragment();
            fragment.setArguments(new Bundle());
            pFragmentManager.beginTransaction().replace(R.id.ui_main_top_container, fragment, DEFAULT_FRAGMENT_TAG).commit();
        }
        final Bundle args = fragment.getArguments();
        args.putInt(PARAM_START_INDEX, pIndex);
        args.putParcelableArrayList(PARAM_PICTURES, pResults);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        // getInt yields 0 if the key is missing.
        mStartIndex = args.getInt(PARAM_START_INDEX);
        final ArrayList<BaseResult> pictures = args.getParcelableArrayList(PARAM_PICTURES);
        mResults = new ArrayList<BaseResult>();
        // Copying keeps mResults a separate object from the bundle's list, so clearing it in
        // updateUI does not empty the list it is about to re-read.
        mResults.addAll(pictures);

        mTextViews = new TextView[TXT.values().length];

        mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int pI) {
                // Keeps the info panel and mStartIndex on the page the user swiped to.
                updatePictureInfo(mResults, pI);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        };
        mSaveButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final String imageUrl = getCurrentPictureUrl();
                mFileName = FileNameUtil.getFileNameWithExt(imageUrl);
                // The key is built for the picture URL with no size bounds (0, 0), the same URL
                // the page fragment loads, so the full bitmap is found only while it is still in
                // the image cache.
                final String key = VolleyModule.getCacheKey(imageUrl, 0, 0);
                final Bitmap bitmap = getVolleyModule().getImageCache().getBitmap(key);
                // If there is no cached bitmap or no file name can be derived, the tap does
                // nothing and shows no message.
                if (bitmap != null && mFileName != null) {
                    final String path = FileUtil.savePicture(bitmap, mFileName, "velralin.ru");
                    // savePicture returns the saved path, or null on failure.
                    if (path != null) {
                        ToastUtil.showToast(getActivity(), Res.getString(R.string.picture_saved_to) + ' ' + path);
                    } else {
                        ToastUtil.showToast(getActivity(), R.string.picture_not_saved);
                    }
                }
            }
        };
        mShareButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final String imageUrl = getCurrentPictureUrl();
                mFileName = FileNameUtil.getFileNameWithExt(imageUrl);
                final String key = VolleyModule.getCacheKey(imageUrl, 0, 0);
                final Bitmap bitmap = getVolleyModule().getImageCache().getBitmap(key);
                // Same cache lookup as for saving; the derived file name is passed as both name
                // arguments of sharePicture.
                if (bitmap != null && mFileName != null) {
                    IntentUtil.sharePicture(getActivity(), bitmap, mFileName, mFileName, Res.getString(R.string.picture_social_post_title), Res.getString(R.string.share_to));
                }
            }
        };
        mInfoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Uses the page URL of the picture, not the image URL that save, share and copy
                // use.
                final String pageUrl = getCurrentPictureData().getURL();
                if (TextUtils.isEmpty(pageUrl)) {
                    Log.e("onClick imageUrl:%s", pageUrl);
                    return;
                }
                getSearch().getWindowsModule().onBackState();
                final String url = UrlUtils.smartUrlFilter(pageUrl, getUserModule().isSetPassword());
                getSearch().getUiController().openTabInParent(url);
            }
        };
        mInfoLongClickListener = new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View v) {
                // The image URL is read at press time, so the copy action uses the picture shown
                // when the dialog opened, even if the page changes meanwhile.
                final String imageUrl = getCurrentPictureUrl();
                final String[] menu = { StringDataManager.getInstance().getString(R.string.copy_link) };
                new AlertDialog.Builder(getActivity())
                        .setItems(menu, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Index 0 is the only entry in the one-item menu.
                                switch (which) {
                                    case 0:
                                        getClipboardModule().copyToClipboard(imageUrl);
                                        ToasterManager.makeToast(getActivity(), R.string.link_copied);
                                        break;
                                    default:
                            }
                            dialog.dismiss();
                            }
                        })
                        .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface pDialogInterface, int pI) {
                                pDialogInterface.dismiss();
                            }
                        })
                        .setCancelable(true)
                        .show();
                // Returning true consumes the long press, so the panel's click listener does not
                // also fire.
                return true;
            }
        };
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.ui_viewpager_image_fragment, container, false);

        mViewInfo = (ViewGroup) view.findViewById(R.id.view_image_info);
        // The panel starts hidden and is shown by tapping a photo, through toggleVisibleInfo.
        mViewInfo.setVisibility(View.INVISIBLE);
        mViewInfo.setOnClickListener(mInfoClickListener);
        mViewInfo.setOnLongClickListener(mInfoLongClickListener);

        // Slots follow TXT ordinals: TITLE 0, SNIPPET 1, SIZE 2.
        mTextViews[TXT.TITLE.ordinal()] = (TextView) view.findViewById(R.id.txt_title);
        mTextViews[TXT.SNIPPET.ordinal()] = (TextView) view.findViewById(R.id.txt_snippet);
        mTextViews[TXT.SIZE.ordinal()] = (TextView) view.findViewById(R.id.txt_size);

        mSaveButton = (ImageButton) view.findViewById(R.id.btn_save);
        mSaveButton.setOnClickListener(mSaveButtonListener);

        mShareButton = (ImageButton) view.findViewById(R.id.btn_share);
        mShareButton.setOnClickListener(mShareButtonListener);

        mViewPager = (KMViewPager) view.findViewById(R.id.vp_pictures);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        mViewPager.requestDisallowInterceptTouchEvent(true);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pages are built on resume rather than in onCreateView, because updateUI does nothing
        // until the fragment is resumed.
        updateUI();
    }

    @Override
    public void onPause() {
        super.onPause();
        final Bundle args = getArguments();
        // Saves the current page so the next updateUI, which reads the index from the arguments,
        // reopens it.
        args.putInt(PARAM_START_INDEX, mStartIndex);
    }

    public void updateUI() {
        // Before resume this is a no-op, and onResume calls it again, so callers may invoke it any
        // time after getInstance.
        if (isResumed()) {
            final Bundle args = getArguments();
            mStartIndex = args.getInt(PARAM_START_INDEX);
            final ArrayList<BaseResult>  pictures = args.getParcelableArrayList(PARAM_PICTURES);
            // Refilled in place because the old adapter holds the same list; a new adapter is then
            // set so the pager rebuilds its pages.
            mResults.clear();
            mResults.addAll(pictures);
            final PhotoViewAttacher.OnViewTapListener singleTapListener = new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(final View view, final float x, final float y) {
                    toggleVisibleInfo();
                }
            };
            mPicturesPageAdapter = new GalleryPagerAdapter(getChildFragmentManager(), mResults, singleTapListener);
            mViewPager.setAdapter(mPicturesPageAdapter);
            mViewPager.setCurrentItem(mStartIndex);
            // setCurrentItem may not call onPageSelected, for example when the index is already
            // current, so the panel is updated directly.
            updatePictureInfo(mResults, mStartIndex);
            getView().requestFocus();
        }
    }

    private void updatePictureInfo(final ArrayList<BaseResult> pResults, final int pPosition) {
        // An out-of-range position leaves the panel and mStartIndex unchanged.
        if (pResults.size() != 0 && pResults.size() > pPosition) {
            mStartIndex = pPosition;
            // Every result is cast to ItemPictureData, so the list must hold only that type.
            final ItemPictureData pictureData = (ItemPictureData) pResults.get(pPosition);
            updateTextView(TXT.TITLE, pictureData.getTitle());
            updateTextView(TXT.SNIPPET, pictureData.getSnippet());

            mBuffer.setLength(0);
            final int w = pictureData.getPicturesImageWidth();
            final int h = pictureData.getPicturesImageHeight();
            // Dimensions appear only when both are non-zero; for example, 800 and 600 give "800 x
            // 600". A positive file size is then appended after ", ", so a size with no dimensions
            // yields text starting with ", ".
            if (w != 0 && h != 0) {
                mBuffer.append(w).append(' ').append('x').append(' ').append(h);
            }

            final int size = pictureData.getPicturesImageFileSize();
            if (size > 0) {
                final String str = FileSizeUtil.getAsString(size);
                mBuffer.append(", ").append(str);
            }
            // An empty buffer hides the size line through updateTextView.
            updateTextView(TXT.SIZE, mBuffer.toString());
        }
    }

    private void updateTextView(final TXT pTxtId, final String pData) {
        // Empty or null text hides the view with GONE so it takes no space. Other text is parsed
        // as HTML, so markup in titles and snippets is rendered.
        if (!TextUtils.isEmpty(pData)) {
            mTextViews[pTxtId.ordinal()].setVisibility(View.VISIBLE);
            mTextViews[pTxtId.ordinal()].setText(Html.fromHtml(pData));
        } else {
            mTextViews[pTxtId.ordinal()].setVisibility(View.GONE);
        }
    }

    private void toggleVisibleInfo() {
        // isShown is also false when an ancestor is hidden, and in that case this call makes the
        // panel visible.
        if (mViewInfo.isShown()) {
            mViewInfo.setVisibility(View.INVISIBLE);
        } else {
            mViewInfo.setVisibility(View.VISIBLE);
        }
    }

    private ItemPictureData getCurrentPictureData() {
        // Reads the pager's own position rather than mStartIndex.
        final int page = mViewPager.getCurrentItem();
        return (ItemPictureData) mResults.get(page);
    }

    private String getCurrentPictureUrl() {
        return getCurrentPictureData().getPicturesImageUrl();
    }

    /**
     * The constant order fixes the indices into mTextViews.
     */
    private static enum TXT {TITLE, SNIPPET, SIZE}
}
