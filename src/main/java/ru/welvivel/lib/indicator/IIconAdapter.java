/*
 * Supplies IconIndicator with the icon count and with each position's icon resource and title.
 */
package ru.welvivel.lib.indicator;

public interface IIconAdapter {

    int getCount();
    int getIconResId(int position);
    CharSequence getPageTitle(int position);
}
