/*
 * Supplies skin-selector pages to a ViewPager. Each page inflates item_skin_selector, finds its
 * skin image and tick image, and is added to the pager container, and the inflated view itself
 * serves as the page key. getCount returns 0, so the pager requests no pages.
 */
package ru.velralin.browser.ui.themes.selector;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ru.velralin.browser.R;

public class SkinSelectorAdapter extends PagerAdapter {

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own root view, so an identity comparison is the match.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = View.inflate(container.getContext(), R.layout.item_skin_selector, null);
        if (view != null) {
            ImageView skinImageView = view.findViewById(R.id.item_skin_selector_imageview);
            ImageView tickImageView = view.findViewById(R.id.item_skin_selector_tick);
            container.addView(view);
            throw null;
        }
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        throw null;
    }

}
