/*
 * Shows an onboarding layout over the browser's main screen and closes it on a tap. The
 * constructor finds the top container inside the activity's content view, show inflates a layout
 * into that container and registers this object for clicks, and a click asks the manager to
 * dismiss.
 */
package app.ui.onboarding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.browser.ui.BrowserScreen;
import app.browser.ui.DialogTag;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;

public class OnboardingOverlay implements View.OnClickListener {
    public OnboardingManager manager;
    public View overlayView;
    public ViewGroup container;

    public OnboardingOverlay(DialogTag browserController, OnboardingManager manager) {
        // browserController must be a BrowserScreen, or this cast throws.
        final View decor = ((BrowserScreen) browserController).activity.getWindow().getDecorView();
        final View content = decor.findViewById(android.R.id.content);
        container = (ViewGroup) content.findViewById(R.id.ui_main_top_container);
        this.manager = manager;
    }

    public final void show(int layoutRes) {
        // If the container was not found, show does nothing and overlayView stays null.
        if (container != null) {
            overlayView = LayoutInflater.from(KMApplication.instance).inflate(layoutRes, container, false);
            overlayView.setTag(layoutRes);
            container.addView(overlayView);
            overlayView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        manager.dismiss();
    }

}
