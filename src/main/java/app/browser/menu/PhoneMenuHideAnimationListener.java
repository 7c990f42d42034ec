/*
 * Does the same job for ActionBarMenuPhoneFragment: when the hide animation ends it reports the
 * tapped position, if any, clears the animating flag and schedules removal of the fragment.
 */
package app.browser.menu;

import android.view.animation.Animation;

import androidx.fragment.app.FragmentTransaction;

public class PhoneMenuHideAnimationListener implements Animation.AnimationListener {

    public final ActionBarMenuPhoneFragment fragment;

    public PhoneMenuHideAnimationListener(ActionBarMenuPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // -1 means no item was tapped; callback must be a MainMenuPresenter for this cast.
        if(fragment.selectedIndex != -1) {
            ((app.browser.menu.MainMenuPresenter)fragment.callback).onItemClick(fragment.selectedIndex);
        }
        fragment.animating = false;
        // Removal is scheduled after the callback runs, so the callback still sees the fragment
        // added.
        FragmentTransaction transaction = fragment.fragmentHost.beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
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
