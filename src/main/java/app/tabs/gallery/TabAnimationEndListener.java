/*
 * End listener for the zoom-out set in TabTransitionAnimator.animateOut: it clears the animator's
 * busy flag, forwards the end to an optional caller listener, then takes the temporary tab copy
 * off its hardware layer and out of the container.
 */
package app.tabs.gallery;

import android.view.View;

public class TabAnimationEndListener extends TabTransitionAnimator.TabAnimationStartListener {

    public final TabTransitionAnimator transitionAnimator;
    public final android.animation.Animator.AnimatorListener listener;

    public TabAnimationEndListener(TabTransitionAnimator transitionAnimator, android.animation.Animator.AnimatorListener listener) {
        // The qualified super call binds the inherited start listener to this animator, so the
        // animation's start sets that animator's animating flag.
        transitionAnimator.super();
        this.transitionAnimator = transitionAnimator;
        this.listener = listener;
    }

    @Override
    public void onAnimationEnd(android.animation.Animator animation) {

        transitionAnimator.animating = false;

        if (listener != null)
            listener.onAnimationEnd(animation);

        animation.removeAllListeners();

        // Skips the cleanup when no copy is held.
        if (transitionAnimator.tabView != null) {
            transitionAnimator.tabView.setLayerType(View.LAYER_TYPE_NONE, null);
            transitionAnimator.container.removeView(transitionAnimator.tabView);
            transitionAnimator.tabView = null;
        }
    }
}
