/*
 * Marker type shared by all history row view holders.
 */
package ru.velralin.browser.ui.history;

interface IHolderHistory {
}
