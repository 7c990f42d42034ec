/*
 * Feeds the pager one page per TabPageType, using the enum's declaration order for positions,
 * titles and icons. Pages are fragments resolved through PageFragmentHelper. instantiateItem first
 * looks up an existing fragment for the type, and only if none is found does it ask for one bound
 * to the pager container's id.
 */
package ru.velralin.browser.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.IconPagerAdapter;

import ru.velralin.browser.util.Res;

public class TabPagerAdapter extends PagerAdapter implements IconPagerAdapter {

    private final FragmentManager mFragmentManager;

    public TabPagerAdapter(FragmentManager fm) {
        super();
        mFragmentManager = fm;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getItem(position);

        if (fragment == null) {
            TabPageType pageType = TabPageType.getTabPageType(position);
            // The container id lets the fragment class's getInstance place the new fragment inside
            // the pager's own view.
            fragment = PageFragmentHelper.getFragment(mFragmentManager, pageType,container.getId());
        }

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the fragments themselves, so a view belongs to a page when it is that
        // fragment's root view.
        return ((Fragment) object).getView() == view;
    }

    public Fragment getItem(int position) {
        TabPageType pageType = TabPageType.getTabPageType(position);


        return PageFragmentHelper.getFragment(mFragmentManager, pageType);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        TabPageType type = TabPageType.getTabPageType(position);
        return Res.getString(type.getTextId());
    }

    @Override
    public int getCount() {
        return TabPageType.COUNT;
    }

    @Override
    public int getIconResId(int position) {
        TabPageType type = TabPageType.getTabPageType(position);
        // Every type is declared with image id 0, so each tab reports 0 as its icon.
        return type.getImageId();
    }
}
