/*
 * Watches a content URI and forwards each change to the fragment's current favorite tab. The
 * handler given to super decides which thread onChange runs on.
 */
package ru.velralin.browser.ui.mainpage.tablet;

import android.database.ContentObserver;
import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * Redraws the tablet page's current list when the history provider changes.
 */
class HistoryObserver extends ContentObserver {

    private final WeakReference<TabletMainPageFragment> fragmentReference;

    HistoryObserver(TabletMainPageFragment fragment, Handler handler) {
        super(handler);
        fragmentReference = new WeakReference<>(fragment);
    }

    @Override
    public void onChange(boolean selfChange) {
        // The weak reference and the view check stop changes that arrive after the page is closed
        // from touching destroyed views.
        TabletMainPageFragment fragment = fragmentReference.get();
        if (fragment != null && fragment.getView() != null) {
            fragment.selectFavoriteTab();
        }
    }
}
