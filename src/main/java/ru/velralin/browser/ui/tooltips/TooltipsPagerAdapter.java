/*
 * Builds pager pages from a list of page infos. The list is kept, not copied, so it decides both
 * the number and the order of pages.
 */
package ru.velralin.browser.ui.tooltips;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * One TooltipsPageFragment per page info.
 */
class TooltipsPagerAdapter extends FragmentStatePagerAdapter {

    private final List<TooltipsPageInfo> pages;

    TooltipsPagerAdapter(FragmentManager fm, List<TooltipsPageInfo> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call makes a new fragment. The state adapter calls this again for a page whose
        // fragment it destroyed earlier.
        return TooltipsPageFragment.newInstance(pages.get(position));
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
