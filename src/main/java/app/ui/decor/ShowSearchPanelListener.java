/*
 * Makes the search panel visible when its slide-in starts, so the panel is seen moving in instead
 * of appearing only once the slide ends.
 */
package app.ui.decor;

import android.view.View;
import android.view.animation.Animation;

public class ShowSearchPanelListener implements Animation.AnimationListener {
    public final HistoryFragment fragment;

    public ShowSearchPanelListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        fragment.searchPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
