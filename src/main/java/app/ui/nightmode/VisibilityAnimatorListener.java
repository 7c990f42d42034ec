package app.ui.nightmode;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.ui.nightmode.model.NightModeTheme;

/**
 * Shows or hides the target view around an animation, then saves the theme once the animation
 * ends.
 */
public class VisibilityAnimatorListener extends AnimatorListenerAdapter {

    public final BackgroundColorUpdater target;
    public final NightModeTheme item;
    public final int startVisibility;
    public final int endVisibility;

    public VisibilityAnimatorListener(BackgroundColorUpdater target, int startVisibility, int endVisibility, NightModeTheme item){
        this.target = target;
        this.startVisibility = startVisibility;
        this.endVisibility = endVisibility;
        this.item = item;
    }


    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // A value of 0 for endVisibility hides the view when the animation finishes.
        if (endVisibility == 0) {
            target.view.setVisibility(View.GONE);
        }
        // The theme is saved whether or not the view was hidden.
        target.listener.saveTheme(item);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // A value of 0 for startVisibility makes the view visible before the first frame.
        if (startVisibility == 0) {
            target.view.setVisibility(View.VISIBLE);
        }
    }
}
