/*
 * Supplies the main pager's page fragments from a PageSource chosen by whether the home tab
 * exists. It keeps two maps. The first stores each position's fragment tag, filled in
 * instantiateItem, so getFragmentAt can look a page up. The second stores params by tab id; the
 * host puts them there for pages not yet created, and they are handed over once the page is
 * created.
 */
package app.main.pager;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.Map;

/**
 * Adapter, which provides the main page fragments to the pager
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    /**
     * Keyed by pager position.
     */
    public SparseArray<String> fragmentTags = new SparseArray<>();
    /**
     * Keyed by tab id, not by position. Each entry is removed once it is applied.
     */
    public SparseArray<Map<String, String>> pageParams = new SparseArray<>();
    public ParamsListener paramsListener;
    public PageSource pageSource;

    public MainPagerAdapter(FragmentManager fragmentHost, boolean hasHomeTab) {
        super(fragmentHost);
        pageSource = hasHomeTab ? new TabPageSource() : new TwoTabPageSource();
    }


    // removes the page at pos
    @Override
    public void destroyItem(ViewGroup container, int pos, Object object) {
        super.destroyItem(container, pos, object);
        // Drops the tag recorded for this position.
        fragmentTags.delete(pos);
    }

    @Override
    public int getCount() {
        return pageSource.getCount();
    }

    @Override
    public Fragment getItem(int pos) {
        return pageSource.getItem(pos);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int pos) {
        // The superclass reuses a fragment already in the manager and calls getItem only when none
        // exists. Every page must implement PageDataHolder, because of the cast below.
        Fragment fragment = (Fragment) super.instantiateItem(container, pos);
        fragmentTags.put(pos, fragment.getTag());
        // Hands the page the listener of its params, and the params kept for its tab while it did
        // not exist.
        PageDataHolder page = (PageDataHolder) fragment;
        page.setParamsListener(paramsListener);
        int tab = pageSource.positionToTab(pos);
        Map<String, String> params = pageParams.get(tab);
        if (params != null) {
            pageParams.remove(tab);
            page.setParams(params);
        }

        return fragment;
    }

    public Fragment getFragmentAt(FragmentManager host, int pos) {
        return host.findFragmentByTag(fragmentTags.get(pos));
    }
}
