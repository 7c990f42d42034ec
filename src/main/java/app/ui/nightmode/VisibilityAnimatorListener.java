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
    public final int fromColor;
    public final int toColor;

    public VisibilityAnimatorListener(BackgroundColorUpdater target, int fromColor, int toColor, NightModeTheme item){
        this.target = target;
        this.fromColor = fromColor;
        this.toColor = toColor;
        this.item = item;
    }


    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // A target colour of 0 (no filter) hides the view when the animation finishes.
        if (toColor == 0) {
            target.view.setVisibility(View.GONE);
        }
        // The theme is saved whether or not the view was hidden.
        target.listener.saveTheme(item);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // A start colour of 0 (no filter) makes the view visible before the first frame.
        if (fromColor == 0) {
            target.view.setVisibility(View.VISIBLE);
        }
    }
}
