/*
 * On every global layout of the observed tree, scrolls the tab's scroll container back to its
 * top-left corner, for as long as the listener stays registered.
 */
package app.browser.core;

import android.view.ViewTreeObserver;

public class ScrollResetListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final Tab tab;

    public ScrollResetListener(Tab tab) {
        this.tab = tab;
    }

    @Override
    public void onGlobalLayout() {
        tab.scrollContainer.scrollTo(0, 0);
    }
}
