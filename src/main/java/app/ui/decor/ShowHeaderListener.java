/*
 * Makes the history header visible as soon as its slide-in starts, so the header is drawn during
 * the animation rather than appearing after it.
 */
package app.ui.decor;

import android.view.View;
import android.view.animation.Animation;

public class ShowHeaderListener implements Animation.AnimationListener {

    public final HistoryFragment fragment;

    public ShowHeaderListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        fragment.headerPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
