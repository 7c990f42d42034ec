/*
 * Paints a view's background from a ValueAnimator's current value, which must be an Integer
 * colour, and keeps the presenter that VisibilityAnimatorListener reaches through it to save the
 * chosen theme.
 */
package app.ui.nightmode;

import android.animation.ValueAnimator;
import android.view.View;

import app.ui.nightmode.presenter.NightModePresenter;

public class BackgroundColorUpdater implements NightModeMarker {
    public NightModePresenter listener;
    public View view;

    public BackgroundColorUpdater(View view, NightModePresenter listener) {
        this.listener = listener;
        this.view = view;
    }

    public void updateBackground(ValueAnimator animator){
        view.setBackgroundColor((Integer) animator.getAnimatedValue());
    }

}
