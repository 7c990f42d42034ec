/*
 * Shows one picture in a zoomable PhotoView. It first shows a cached preview bitmap if one exists,
 * then loads the full image through the Volley image loader with a progress bar. It switches to
 * the full bitmap when that arrives, or to the preview or a placeholder when the load yields
 * nothing usable. The picture data comes from the arguments set in newInstance. onStop cancels the
 * request and clears both images, and onStart, finding no request, sets the preview and starts the
 * load again.
 */
package ru.velralin.browser.gallery;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.quarevel.lib.logger.KMLog;
import com.quarevel.lib.module.VolleyModule;
import com.quarevel.lib.ui.BaseFragment;

import ru.velralin.browser.R;
import ru.velralin.browser.URLConst;
import ru.velralin.browser.data.ItemPictureData;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class GalleryPageFragment extends BaseFragment {

    static final String PARAM_PICTURE_DATA = "picture_data";

    private ItemPictureData mPictureData;
    /**
     * Held here because the adapter may set it before onCreateView creates the PhotoView.
     */
    private PhotoViewAttacher.OnViewTapListener mOnViewTapListener;
    /**
     * The pending or finished load, or null when there is none; onStart checks this to decide
     * whether to reload.
     */
    private ImageLoader.ImageContainer mImageContainer;
    private PhotoView mPhotoView;
    private ImageView mPreviewImage;
    private ProgressBar mProgressBar;

    static GalleryPageFragment newInstance(final ItemPictureData pPictureData) {
        final GalleryPageFragment pageFragment = new GalleryPageFragment();
        final Bundle args = new Bundle();
        args.putParcelable(PARAM_PICTURE_DATA, pPictureData);
        pageFragment.setArguments(args);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments so the picture survives fragment recreation.
        mPictureData = (ItemPictureData) getArguments().getParcelable(PARAM_PICTURE_DATA);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.ui_gallary_view,
                container, false);
        mPreviewImage = (ImageView) view.findViewById(R.id.ui_gallery_preview);
        mProgressBar = (ProgressBar) view.findViewById(R.id.ui_gallery_progress);
        mProgressBar.setVisibility(View.GONE);

        // The PhotoView is built in code and added at index 0, so it is drawn below the preview
        // and progress bar from the layout.
        mPhotoView = new PhotoView(view.getContext());
        // A listener set later is handed to the photo view by setOnImageClickListener.
        mPhotoView.setOnViewTapListener(mOnViewTapListener);
        // Hidden until setPhotoView has something to show.
        mPhotoView.setVisibility(View.INVISIBLE);
        view.addView(mPhotoView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        setPreviewImage();
        loadImage();

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mImageContainer != null) {
            mImageContainer.cancelRequest();
            mImageContainer = null;
        }
        // Clearing the images releases the bitmaps while stopped; onStart sets them again.
        mPreviewImage.setImageResource(0);
        mPhotoView.setImageResource(0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // After a stop the kept view lost its images and request; set them again.
        if (mImageContainer == null) {
            setPreviewImage();
            loadImage();
        }
    }

    private void setPreviewImage() {
        if (mPictureData != null) {
            // Only the first preview base URL is used. This is a cache lookup, not a download, so
            // a miss just logs and leaves the preview as it was.
            final String url = URLConst.PICTURES_PREVIEWS_URLS[0] + mPictureData.getPicturesPreviewKey();
            final String key = VolleyModule.getCacheKey(url, 0, 0);
            final Bitmap bitmap = getVolleyModule().getImageCache().getBitmap(key);
            if (bitmap == null) {
                KMLog.v("setPreviewImage bitmap == null");
            } else {
                mPreviewImage.setVisibility(View.VISIBLE);
                mPreviewImage.setImageBitmap(bitmap);
            }
        }
    }

    public void loadImage() {
        if (mPictureData != null) {
            //load image
            final String imageURL = mPictureData.getPicturesImageUrl();

            // With no image URL, any pending load is cancelled and the preview or placeholder is
            // shown at once.
            if (TextUtils.isEmpty(imageURL)) {
                if (mImageContainer != null) {
                    mImageContainer.cancelRequest();
                    mImageContainer = null;
                }
                setPhotoView(null, R.drawable.no_photo);
            } else {
                // A request for the same URL already exists, so a second one is skipped; a request
                // for a different URL is cancelled first.
                if (mImageContainer != null && mImageContainer.getRequestUrl() != null) {
                    if (mImageContainer.getRequestUrl().equals(imageURL)) {
                        return;
                    } else {
                        mImageContainer.cancelRequest();
                    }
                }

                mProgressBar.setVisibility(View.VISIBLE);
                mImageContainer = getVolleyModule().getImageLoader().get(imageURL, new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        setPhotoView(null, R.drawable.no_photo);
                        KMLog.v(error.toString());
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // Volley may call onResponse immediately with a null bitmap when the image
                        // is not cached yet. That call is skipped, so the progress bar stays until
                        // the real bitmap or an error arrives.
                        if (response.getBitmap() != null) {
                            setPhotoView(response.getBitmap(), R.drawable.no_photo);
                        }
                    }
                });
            }
        }
    }

    public void setOnImageClickListener(PhotoViewAttacher.OnViewTapListener pOnViewTapListener) {
        mOnViewTapListener = pOnViewTapListener;
        if (mPhotoView != null) {
            mPhotoView.setOnViewTapListener(pOnViewTapListener);
        }
    }

    private void setPhotoView(final Bitmap pBitmap, final int pResId) {
        mProgressBar.setVisibility(View.GONE);
        mPhotoView.setVisibility(View.VISIBLE);
        mPreviewImage.setVisibility(View.INVISIBLE);

        // Bitmaps of 8 pixels or less on either side count as no image: 8x100 fails and 9x9
        // passes. In that case the preview is kept if it holds a bitmap, otherwise the resource is
        // shown.
        if (pBitmap != null && pBitmap.getWidth() > 8 && pBitmap.getHeight() > 8) {
            mPhotoView.setImageBitmap(pBitmap);
        } else if (mPreviewImage.getDrawable() != null && ((BitmapDrawable) mPreviewImage.getDrawable()).getBitmap() != null) {
            mPhotoView.setVisibility(View.INVISIBLE);
            mPreviewImage.setVisibility(View.VISIBLE);
        } else {
            mPhotoView.setImageResource(pResId);
        }
    }
}
