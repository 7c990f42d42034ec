/*
 * Ends ActionBarMenuFragment's hide animation by reporting the chosen item, clearing the animating
 * flag and removing the fragment; one instance serves both hide directions. onAnimationStart sets
 * the flag so background taps are ignored until the end.
 */
package app.browser.menu;

import android.view.animation.Animation;

import androidx.fragment.app.FragmentTransaction;

public class MenuHideAnimationListener implements Animation.AnimationListener {

    public final ActionBarMenuFragment fragment;

    public MenuHideAnimationListener(ActionBarMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The callback hears of the choice before removal; callback must be a MainMenuPresenter
        // for this cast.
        if(fragment.selectedIndex != -1) {
            ((app.browser.menu.MainMenuPresenter)fragment.callback).onItemClick(fragment.selectedIndex);
        }
        fragment.animating = false;
        // commit only schedules the removal, so isShowing stays true until the manager runs it.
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
