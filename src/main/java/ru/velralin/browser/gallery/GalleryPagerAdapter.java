/*
 * Pages a list of picture results, creating one GalleryPageFragment per entry and giving each the
 * photo tap listener. The list is held by reference, so the page count follows its current size.
 */
package ru.velralin.browser.gallery;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import ru.velralin.browser.data.BaseResult;
import ru.velralin.browser.data.ItemPictureData;

import uk.co.senab.photoview.PhotoViewAttacher;

class GalleryPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<BaseResult> mData;
    private PhotoViewAttacher.OnViewTapListener mOnViewTapListener;

    GalleryPagerAdapter(final FragmentManager fm, ArrayList<BaseResult> pData, PhotoViewAttacher.OnViewTapListener pOnViewTapListener) {
        super(fm);
        mData = pData;
        mOnViewTapListener = pOnViewTapListener;
    }

    @Override
    public GalleryPageFragment getItem(final int pI) {
        // Each entry must be an ItemPictureData.
        ItemPictureData pictureData = (ItemPictureData) mData.get(pI);
        final GalleryPageFragment gf = GalleryPageFragment.newInstance(pictureData);
        gf.setOnImageClickListener(mOnViewTapListener);
        return gf;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Fragments restored from saved state come back here without passing through getItem, so
        // the listener is set on them again.
        final Object item = super.instantiateItem(container, position);
        if (item instanceof GalleryPageFragment) {
            ((GalleryPageFragment) item).setOnImageClickListener(mOnViewTapListener);
        }
        return item;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mData == null ? 0 : mData.size();
    }
}
