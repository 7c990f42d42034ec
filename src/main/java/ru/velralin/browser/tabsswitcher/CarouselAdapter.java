/*
 * Supplies the tab switcher's RecyclerView. The adapter positions are one start wrapper, then one
 * item per tab, then one finish wrapper, so tab index equals adapter position minus one. A tab
 * item shows its screenshot scaled to the item width, its title and, where present, its favicon.
 * setItemWidthAndHeight must be called before binding, and setTabs supplies the list that
 * getItemCount and binding read.
 */
package ru.velralin.browser.tabsswitcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import ru.welvivel.api.util.Log;
import ru.velralin.browser.R;
import ru.velralin.browser.engine.Tab;
import ru.velralin.browser.engine.UrlUtils;

public class CarouselAdapter extends RecyclerView.Adapter<CarouselViewHolder> {
    private static final String TAG = CarouselAdapter.class.getSimpleName();
    private static final boolean IS_DEBUG = false;

    // One wrapper item precedes the tabs
    private static final int OFFSET_WITH_START_ITEM = 1;

    /**
     * Both wrapper types inflate the same layout and bind no data.
     */
    private static final int TYPE_WRAPPER_START = 0;
    private static final int TYPE_WRAPPED = TYPE_WRAPPER_START + 1;
    private static final int TYPE_WRAPPER_FINISH = TYPE_WRAPPED + 1;

    private LayoutInflater mLayoutInflater;
    private OnCarouselItemClickListener mOnCarouselItemClickListener;

    private List<Tab> mTabs;

    private int mItemWidth;
    private int mItemRootHeight;
    private int mItemImgHeight;

    private Context mContext;

    /**
     * Handed to each tab view holder as it is created.
     */
    private int mPositionOffset;

    public CarouselAdapter(Context context) {
        mLayoutInflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setPositionOffset(OFFSET_WITH_START_ITEM);

        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
            }
        });
    }

    @Override
    public int getItemCount() {
        // For example, 3 tabs give 5 items: start, three tabs, finish. A null list gives 0, with
        // no wrappers at all.
        return mTabs ==  null ? 0 : mTabs.size() + OFFSET_WITH_START_ITEM + 1;
    }

    @Override
    public void onBindViewHolder(CarouselViewHolder viewHolder, int position) {
        if (getItemViewType(position) == TYPE_WRAPPED) {
            // Converts the adapter position to a tab index; position 1 is tab 0.
            position--;
            Bitmap bitmap = getTabScreenshot(position);
            // Scales the screenshot to fit the item width, with height scaled by the same factor.
            // For example, width 300 over a 1080-wide bitmap gives about 0.28. Every bound tab
            // needs a non-null screenshot, since its width is read unchecked.
            float scale = (float)mItemWidth / bitmap.getWidth();
            Log.v("onBindViewHolder  itemWidth = %d, bitmapWidth = %d, scale = %f", mItemWidth, bitmap.getWidth(), scale);
            Matrix m = new Matrix();
            m.postScale(scale, scale);

            // Layout params are set again on every bind, so a size change from
            // setItemWidthAndHeight applies when items are rebound.
            viewHolder.rootView.setLayoutParams(new LinearLayout.LayoutParams(mItemWidth, mItemRootHeight));
            viewHolder.image.setScaleType(ImageView.ScaleType.MATRIX);
            viewHolder.image.setLayoutParams(new LinearLayout.LayoutParams(mItemWidth, mItemImgHeight));
            viewHolder.image.setImageMatrix(m);
            viewHolder.image.setImageBitmap(bitmap);
            viewHolder.title.setText(mTabs.get(position).getTitle());
            Tab tab = mTabs.get(position);
            Bitmap bm = tab.getFavicon();
            // The favicon is hidden when the tab has none or is showing the home page.
            if (bm != null && !UrlUtils.isHomePageUrl(tab.getUrl())) {
                viewHolder.favIconImg.setVisibility(View.VISIBLE);
                viewHolder.favIconImg.setImageBitmap(bm);
            } else {
                viewHolder.favIconImg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public CarouselViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        CarouselViewHolder viewHolder;
        if (viewType == TYPE_WRAPPER_START || viewType == TYPE_WRAPPER_FINISH) {
            view = mLayoutInflater.inflate(R.layout.item_carousel_start, parent, false);
            viewHolder = new CarouselViewHolder(view, false);
        } else {
            view = mLayoutInflater.inflate(R.layout.item_carousel, parent, false);
            // The offset and listener are read at creation time, so later setter calls only reach
            // holders created afterwards.
            viewHolder = new CarouselViewHolder(view, true);
            viewHolder.setPositionOffset(mPositionOffset);
            viewHolder.setOnCarouselItemClickListener(mOnCarouselItemClickListener);
        }
        return viewHolder;
    }

    public void setTabs(List<Tab> tabs) {
        mTabs = tabs;
        // The list is kept by reference, so changes the caller makes to it show on the next bind
        // or notify.
        notifyDataSetChanged();
    }

    public void showRemoveTabAnimation(int position) {
        // Maps a tab index to an adapter position; for example, tab 2 is position 3. getItemCount
        // reads the list, so the tab must already be removed from it.
        position += OFFSET_WITH_START_ITEM;
        notifyItemRemoved(position);
    }

    public void setOnItemClickListener(OnCarouselItemClickListener listener) {
        mOnCarouselItemClickListener = listener;
    }

    public void setPositionOffset(int offset) {
        mPositionOffset = offset;
    }

    private Bitmap getTabScreenshot(int position){
        Bitmap lBitmap;
        Tab tab = mTabs.get(position);
        lBitmap = tab.getScreenshot();
        return lBitmap;
    }

    public interface OnCarouselItemClickListener {
        public void onImageClick(int position);
        public void onDeleteButtonClick(int position);
    }

    public int getStartOffset() {
        return OFFSET_WITH_START_ITEM;
    }

    @Override
    public int getItemViewType(int pPosition) {
        // The finish wrapper is checked first. With an empty but non-null list the count is 2, so
        // position 0 is the start wrapper and position 1 is the finish wrapper.
        if(pPosition == (getItemCount() - 1)){
            return TYPE_WRAPPER_FINISH;
        } else if(pPosition == 0){
            return TYPE_WRAPPER_START;
        }


        return TYPE_WRAPPED;
    }

    public void setItemWidthAndHeight(int width, int height) {
        mItemWidth = width;
        mItemRootHeight = height;
        // The image height is derived from the root height; for example, height 400 gives (400 -
        // 40) * 5 / 6 = 300.
        mItemImgHeight = ((height - 40)) * 5 /6;
    }

    /**
     * Returns the same list given to setTabs, not a copy.
     */
    public List<Tab> getTabs() {
        return mTabs;
    }
}
