/*
 * Carries no arguments; receivers read the current city themselves.
 */
package ru.velralin.browser.ui.city;

/**
 * Told when the chosen city changes.
 */
public interface CityChangeListener {

    void onCityChanged();
}
