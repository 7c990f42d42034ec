/*
 * Maps the three tab ids to identical positions (bookmarks 0, home 1, history 2) and creates the
 * fragment for each page.
 */
package app.main.pager;

import androidx.fragment.app.Fragment;

import app.mainpage.homescreen.view.MainPageHomeFragment;
import app.ui.decor.HistoryFragment;
import app.ui.startpage.adapter.MainPageFragment;

public class TabPageSource implements PageSource {
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Position 0 gets the MainPageFragment from app.ui.startpage.adapter, not the pager host
        // of the same name. Any position outside 0 to 2 falls back to the home page.
        switch (position) {
            case 0:
                fragment = new MainPageFragment();
                break;
            case 1:
                fragment = new MainPageHomeFragment();
                break;
            case 2:
                fragment = new HistoryFragment();
                break;
            default:
                fragment = new MainPageHomeFragment();
        }
        return fragment;
    }

    @Override
    public int tabToPosition(int id) {
        switch (id) {
            case 0: // bookmarks
                return 0;
            case 1: // home
                return 1;
            case 2: // history
                return 2;
        }
        return -1;
    }

    @Override
    public int positionToTab(int position) {
        switch (position) {
            case 0:
                return 0; // bookmarks
            case 1:
                return 1; // home
            case 2:
                return 2; // history
        }
        return -1;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
