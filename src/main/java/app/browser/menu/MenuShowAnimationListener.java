/*
 * Sets ActionBarMenuFragment's animating flag for the duration of a show animation, so background
 * taps are ignored until it ends; one instance serves both slide directions.
 */
package app.browser.menu;

import android.view.animation.Animation;

public class MenuShowAnimationListener implements Animation.AnimationListener {

    public final ActionBarMenuFragment fragment;

    public MenuShowAnimationListener(ActionBarMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.animating = false;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        fragment.animating = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    // ignore
    }
}
