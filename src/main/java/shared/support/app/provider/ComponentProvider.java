/*
 * Four getters, one per component type. The interface says nothing about when the instances are
 * created or whether each call returns the same one.
 */
package shared.support.app.provider;

import shared.support.app.component.ContentNavigator;
import shared.support.app.component.SessionComponent;
import shared.support.app.component.SettingsComponent;
import shared.support.app.component.UiComponent;

/**
 * Gives access to the application's components; the Application implements it and fragments
 * forward their lookups to it.
 */
public interface ComponentProvider {

	SessionComponent getSessionComponent();

	ContentNavigator getContentNavigator();

	UiComponent getUiComponent();

	SettingsComponent getSettingsComponent();
}
