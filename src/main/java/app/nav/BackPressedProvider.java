package app.nav;

import androidx.activity.OnBackPressedDispatcher;

import app.lifecycle.LifecycleProvider;

/**
 * A lifecycle provider that also hands out its back-press dispatcher.
 */
public interface BackPressedProvider extends LifecycleProvider {

    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
