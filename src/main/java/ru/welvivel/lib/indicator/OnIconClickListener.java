/*
 * Callback that IconIndicator calls after a click has already selected that icon.
 */
package ru.welvivel.lib.indicator;

public interface OnIconClickListener {
    void onClick(IconView view);
}
