/*
 * Empty interface that SettingsPresenter implements; it declares no methods.
 */
package app.settings.presenter;

public interface SettingsView {
}
