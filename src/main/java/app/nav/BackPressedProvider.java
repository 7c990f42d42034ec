/*
 * Combines a lifecycle owner with access to its OnBackPressedDispatcher, so one object supplies
 * both.
 */
package app.nav;

import androidx.activity.OnBackPressedDispatcher;

import androidx.lifecycle.LifecycleOwner;

public interface BackPressedProvider extends LifecycleOwner {

    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
