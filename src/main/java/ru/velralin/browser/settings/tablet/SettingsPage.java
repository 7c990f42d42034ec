/*
 * CITY_SELECT is the only constant, so its ordinal is 0.
 */
package ru.velralin.browser.settings.tablet;

/**
 * Pages of the tablet settings screen, opened by ordinal through UiController.showSettingsPage.
 */
public enum SettingsPage {
    CITY_SELECT
}
