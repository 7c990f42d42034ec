/*
 * Holds screen-derived tab pager sizes: a 12dp padding in pixels, and a tab width equal to the
 * screen width minus that padding.
 */
package app.tabs.pager;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import ru.velralin.browser.app.KMApplication;

public class TabLayoutMetrics {
    public float tabWidthPx;
    public float tabPaddingPx;
    public boolean touchStartedAtEdge;

    public TabLayoutMetrics() {
        measure();
    }

    /**
     * TabPresenter.release re-reads these values. For example, a screen 1080px wide at density 3
     * gives padding 36 and width 1044.
     */
    public final void measure() {

        DisplayMetrics display = KMApplication.getAppContext().getResources().getDisplayMetrics();
        tabPaddingPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, display);
        tabWidthPx = display.widthPixels - tabPaddingPx;
    }
}
