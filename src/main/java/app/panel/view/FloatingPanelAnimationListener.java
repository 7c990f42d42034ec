/*
 * Toggles the panel container's visibility around its animations. The container is shown as soon
 * as the show animation starts and hidden only once the hide animation finishes, so the hide
 * animation stays visible while it runs.
 */
package app.panel.view;

import android.view.View;
import android.view.animation.Animation;

public class FloatingPanelAnimationListener implements Animation.AnimationListener {

    public final FloatingPanelView panel;

    public FloatingPanelAnimationListener(FloatingPanelView fpv) {
        this.panel = fpv;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (animation == panel.showAnimation) {
            panel.panelContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == panel.hideAnimation) {
            panel.panelContainer.setVisibility(View.GONE);
        }
    }

    @Override public void onAnimationRepeat(Animation animation) { }
}
