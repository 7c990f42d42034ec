/*
 * Marks ActionBarMenuPhoneFragment as animating from the start to the end of its show animation,
 * which makes onBackgroundClick ignore taps in the meantime.
 */
package app.browser.menu;

import android.view.animation.Animation;

public class PhoneMenuShowAnimationListener implements Animation.AnimationListener {

    public final ActionBarMenuPhoneFragment fragment;

    public PhoneMenuShowAnimationListener (ActionBarMenuPhoneFragment fragment) {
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
