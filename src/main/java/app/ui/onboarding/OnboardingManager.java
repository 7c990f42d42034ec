/*
 * Keeps the onboarding overlay that is currently shown and a private SharedPreferences file named
 * "onboarding", which is opened at construction. dismiss removes the overlay's view from its
 * container and drops the references.
 */
package app.ui.onboarding;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import app.browser.ui.DialogTag;

import ru.velralin.browser.app.KMApplication;

public class OnboardingManager {
    public SharedPreferences preferences;
    public boolean shown;
    public OnboardingOverlay overlay;
    public DialogTag engine;


    public OnboardingManager() {
        preferences = KMApplication.instance.getSharedPreferences("onboarding", Context.MODE_PRIVATE);
    }

    /**
     * Returns true whenever an overlay was held, even one with no container, and the overlay is
     * cleared in both cases; a second call returns false.
     */
    public boolean dismiss() {
        if (overlay != null) {
            // Detach the overlay view from its container
            ViewGroup container = overlay.container;
            if (container != null) {
                container.removeView(overlay.overlayView);
                overlay.overlayView = null;
                overlay.container = null;
            }
            overlay = null;
            return true;
        }
        return false;
    }
}
