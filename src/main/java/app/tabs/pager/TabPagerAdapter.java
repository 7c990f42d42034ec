/*
 * Pager adapter that draws one page per suggest item, showing a screenshot, a title and either a
 * favicon or the logo. The thumbnail comes from the item's in-memory bitmap when there is one.
 * Otherwise Picasso loads its stored file, and a TabImageTarget calls back into fillHeadImage. An
 * EmptySuggestItem page stays invisible and records its index in pendingPosition, which
 * TabPagerController reads after each data change. The page size is captured from the container on
 * every instantiation and reused for scaling.
 */
package app.tabs.pager;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import app.browser.core.TabThumbnail;
import app.suggest.items.EmptySuggestItem;
import app.suggest.items.SuggestItem;
import app.tabs.presenter.TabPresenter;
import app.tabs.presenter.TabPresenterContract;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;

public class TabPagerAdapter extends PagerAdapter {

    public Picasso picasso;
    public int viewHeight;
    public int viewWidth;

    /**
     * TabPagerController.showTabs replaces this list wholesale, and getCount follows its size.
     */
    public List<SuggestItem> tabs = new ArrayList<>();
    /**
     * Set only when an EmptySuggestItem page is instantiated, so otherwise it keeps its previous
     * value.
     */
    public int pendingPosition = 0;
    public TabPresenterContract contract;

    public TabPagerAdapter(TabPresenter contract) {
        this.contract = contract;
        this.picasso = Picasso.with(KMApplication.getAppContext());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_tabs_swiper, null);

        final TextView title = (TextView)view.findViewById(R.id.item_tabs_swiper_title);
        final ImageView favicon = (ImageView)view.findViewById(R.id.item_tabs_swiper_favicon);
        final ImageView image = (ImageView)view.findViewById(R.id.item_tabs_swiper_image);

        // Stored on every call so that later asynchronous loads scale against the latest container
        // size.
        viewHeight = container.getHeight();
        viewWidth = container.getWidth();
        if (!(tabs.get(position) instanceof EmptySuggestItem)) {
            SuggestItem item = tabs.get(position);
            TabThumbnail cachedIcon = item.cachedIcon;
            Bitmap bitmap = cachedIcon.screenshot;
            if (bitmap != null) {
                fillHeadImage(image, bitmap);
            }
            else {
                TabImageTarget target = new TabImageTarget(this, image);
                // Picasso holds targets weakly, so tagging the view keeps this target alive until
                // the load finishes.
                image.setTag(target);
                // Builds a file URI from the thumbnail's stored path.
                picasso.load(new StringBuilder("file://").append(cachedIcon.path).toString()).into(target);
            }
            title.setText(item.title);

            Bitmap iconBitmap = item.icon;

            // A start-page tab shows the fixed logo even when it has an icon of its own.
            if (item.isStartPage) {
                favicon.setVisibility(View.VISIBLE);
                favicon.setImageResource(R.drawable.img_head_logo_black);
            }
            else if (iconBitmap != null) {
                favicon.setVisibility(View.VISIBLE);
                favicon.setImageBitmap(iconBitmap);
            }
            else {
                favicon.setVisibility(View.GONE);
            }
        }
        else {
            // The empty page is still added to the container, only hidden, so the pages stay
            // aligned with the list indices.
            pendingPosition = position;
            view.setVisibility(View.INVISIBLE);
        }

        // Index 0 inserts the page before the container's existing children.
        container.addView(view, 0);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    // pages are always recreated when the data changes
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Scales the bitmap to cover the page area below the head layout. It takes the larger of the
     * two axis ratios so that both dimensions are filled. Example: a 1080x1920 page with a 120px
     * head leaves 1080x1800. A 540x600 bitmap then has ratios 2.0 and 3.0, so the scale is 3.0 and
     * the width overflows.
     */
    public final void fillHeadImage(ImageView image, Bitmap bitmap) {

        Resources resources = image.getContext().getResources();
        int headLayoutHeight = resources.getDimensionPixelSize(R.dimen.head_layout_height);
        int imageHeight = viewHeight - headLayoutHeight;
        float hs = ((float)viewWidth) / bitmap.getWidth();
        float vs = ((float)imageHeight) / bitmap.getHeight();
        float scale = Math.max(hs, vs);

        if (scale != 1.0F) {
            Matrix matrix = new Matrix();

            matrix.setScale(scale, scale);
            image.setImageMatrix(matrix);
        }
        image.setImageBitmap(bitmap);

    }

}
