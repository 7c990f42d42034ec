/*
 * Empty interface that ItemAdapter keeps as its callbacks; it declares no methods.
 */
package app.settings.items;

public interface SettingsCallbacks {
}
