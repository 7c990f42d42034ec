/*
 * Hooks two listeners on a header's ViewTreeObserver. Each layout pass recomputes the threshold,
 * and each scroll anywhere in the tree reports the header's current window top.
 */
package ru.velralin.browser.widget;

import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

/**
 * Reports a header's vertical position in the window to a HeaderScrollListener on every scroll;
 * the threshold is the position the header has while its containers are not scrolled, so a
 * position below it means the header has been scrolled up.
 */
public final class ScrollObserver {

    public static void attach(final View header, final HeaderScrollListener listener) {
        final ViewTreeObserver observer = header.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Adding back the containers' scroll gives the unscrolled position. A header at
                // window top 300 under a parent scrolled by 120 yields 420.
                listener.setScrollThreshold(getWindowTop(header) + getParentsScrollY(header));
            }
        });
        observer.addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // a header taken out of the layout has no position to report
                if (header.getVisibility() != View.GONE) {
                    listener.onHeaderScrolled(getWindowTop(header));
                }
            }
        });
    }

    private static int getWindowTop(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Index 1 is the y coordinate; index 0 would be x.
        return location[1];
    }

    // sum of the vertical scroll of every container above the view
    private static int getParentsScrollY(View view) {
        int scrollY = 0;
        ViewParent parent = view.getParent();
        // Stops at the view root, whose parent is not a View.
        while (parent instanceof View) {
            scrollY += ((View) parent).getScrollY();
            parent = parent.getParent();
        }
        return scrollY;
    }
}
