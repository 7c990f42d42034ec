/*
 * Sets the container's isScaling flag when a pinch begins and on every scale step, and clears it
 * when the pinch ends, so code reading the container can tell a zoom gesture is under way.
 * Returning true from both callbacks keeps the detector reporting the gesture.
 */
package app.browser.core;

import android.view.ScaleGestureDetector;

import ru.velralin.browser.engine.BrowserScrollContainer;

/**
 * Listener that flags the scroll container while a pinch to zoom is in progress
 */
public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

    public final BrowserScrollContainer container;

    public ScaleListener(BrowserScrollContainer container) {
        this.container = container;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        container.isScaling = true;
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        container.isScaling = true;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        container.isScaling = false;
    }

}
