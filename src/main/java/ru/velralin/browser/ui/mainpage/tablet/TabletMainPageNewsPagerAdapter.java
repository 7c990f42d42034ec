/*
 * Serves the fragment's three prebuilt news views as ViewPager pages; the count and every page
 * come straight from the shared holder list, and each view is its own page key.
 */
package ru.velralin.browser.ui.mainpage.tablet;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class TabletMainPageNewsPagerAdapter extends PagerAdapter {

    private ArrayList<NewsViewHolder> items;

    TabletMainPageNewsPagerAdapter(ArrayList<NewsViewHolder> items) {
        this.items = items;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Adds the holder's existing view to the pager and returns that view as the key. A holder
        // without a view adds nothing and returns null.
        NewsViewHolder item = this.items.get(position);
        View page = item.view;
        if (page != null) {
            container.addView(page);
        }

        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works here because instantiateItem returns the page view itself.
        return view == object;
    }
}
