/*
 * Two-page layout without home: bookmarks at position 0 and history at position 1, with history
 * keeping its tab id 2.
 */
package app.main.pager;

import androidx.fragment.app.Fragment;

import app.ui.decor.HistoryFragment;
import app.ui.startpage.adapter.MainPageFragment;

public class TwoTabPageSource implements PageSource {
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Any position other than 0 and 1 falls back to the bookmarks page.
        switch (position) {
            case 0:
                fragment = new MainPageFragment();
                break;
            case 1:
                fragment = new HistoryFragment();
                break;
            default:
                fragment = new MainPageFragment();
        }
        return fragment;
    }

    /**
     * Home (id 1) has no position here and gives -1. For example, id 2 maps to position 1, and
     * positionToTab(1) returns 2.
     */
    @Override
    public int tabToPosition(int id) {
        switch (id) {
            case 0: // bookmarks
                return 0;
            case 2: // history
                return 1;
        }
        return -1;
    }

    @Override
    public int positionToTab(int position) {
        switch (position) {
            case 0:
                return 0; // bookmarks
            case 1:
                return 2; // history
        }
        return -1;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
