package app.main.pager;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import c.j.a.j_2;
import c.j.a.q;

import java.util.Map;

/**
 * Adapter, which provides the main page fragments to the pager
 */
public class MainPagerAdapter extends q {
    /**
     * Fragment tags keyed by pager position, used to look live fragments up again.
     */
    public SparseArray<String> titles = new SparseArray<>();
    /**
     * Params kept for a page whose fragment did not exist when it was selected.
     */
    public SparseArray<Map<String, String>> pageParams = new SparseArray<>();
    public ParamsListener paramsListener;
    public PageSource pageSource;

    public MainPagerAdapter(j_2 fragmentHost, boolean hasHistoryTab) {
        super(fragmentHost);
        // The flag picks between three pages with home and two pages without it.
        pageSource = hasHistoryTab ? new TabPageSource() : new TwoTabPageSource();
    }


    // removes the page at pos
    @Override
    public void a(ViewGroup container, int pos, Object object) {
        super.a(container, pos, object);
        // Drops the tag so a removed page cannot be looked up by position.
        titles.delete(pos);
    }

    @Override
    public int getCount() {
        return pageSource.getCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int pos) {
        Fragment fragment = (Fragment) super.instantiateItem(container, pos);
        // Records the fragment's tag under its position for getFragmentAt.
        titles.put(pos, fragment.y);

        return fragment;
    }

    public Fragment getFragmentAt(j_2 host, int pos) {
        // Returns null when no tag is stored for the position or the host has no fragment with
        // that tag.
        return host.b(titles.get(pos));
    }
}
