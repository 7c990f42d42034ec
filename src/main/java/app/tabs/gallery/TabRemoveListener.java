/*
 * End listener for TabTransitionAnimator.animateIn: it clears the busy flag, removes the temporary
 * tab copy from the container and drops the reference, after marking the animator busy at start
 * through its base class.
 */
package app.tabs.gallery;

import android.view.View;

public class TabRemoveListener extends TabTransitionAnimator.TabAnimationStartListener {

    public final TabTransitionAnimator transitionAnimator;

    public TabRemoveListener(TabTransitionAnimator transitionAnimator) {
        transitionAnimator.super();
        this.transitionAnimator = transitionAnimator;
    }

    @Override
    public void onAnimationEnd(android.animation.Animator animation) {

        transitionAnimator.animating = false;
        // Expects tabView still set, as animateIn leaves it until this end callback.
        transitionAnimator.tabView.setLayerType(View.LAYER_TYPE_NONE, null);
        transitionAnimator.container.removeView(transitionAnimator.tabView);
        transitionAnimator.tabView = null;
        animation.removeAllListeners();
    }
}
