/*
 * Maps each TabPageType to its tab fragment class, calling either that class's findInstance, which
 * takes only the fragment manager, or its getInstance, which also takes a container id.
 * TabPagerAdapter calls the first overload to look up a page and falls back to the second when the
 * first gives null.
 */
package ru.velralin.browser.pager;

import androidx.fragment.app.FragmentManager;

import ru.velralin.browser.internet.TabSearchFragment;
import ru.velralin.browser.picture.TabPictureFragment;
import ru.velralin.browser.ui.BaseSearchFragment;
import ru.velralin.browser.video.TabVideoFragment;

public class PageFragmentHelper {

    /**
     * The result is whatever the matched findInstance returns; TabPagerAdapter.instantiateItem
     * treats a null result as a reason to call the overload that takes a container.
     */
    public static BaseSearchFragment getFragment(FragmentManager pFragmentManager, TabPageType pType) {
        BaseSearchFragment fragment = null;
        switch (pType) {
            case SEARCH:
                fragment = TabSearchFragment.findInstance(pFragmentManager);
                break;
            case PICTURE:
                fragment = TabPictureFragment.findInstance(pFragmentManager);
                break;
            case VIDEO:
                fragment = TabVideoFragment.findInstance(pFragmentManager);
                break;

        }
        return fragment;
    }

    /**
     * Passes the container id through so the matched fragment class's getInstance can place the
     * fragment in the pager's view.
     */
    public static BaseSearchFragment getFragment(FragmentManager pFragmentManager, TabPageType pType, int pContainer) {
        BaseSearchFragment instance = null;
        switch (pType) {
            case SEARCH:
                instance = TabSearchFragment.getInstance(pFragmentManager,pContainer);
                break;

            case PICTURE:
                instance = TabPictureFragment.getInstance(pFragmentManager,pContainer);
                break;

            case VIDEO:
                instance = TabVideoFragment.getInstance(pFragmentManager,pContainer);
                break;
        }
        return instance;
    }
}
