/*
 * Holds the single title view of a date header row.
 */
package ru.velralin.browser.ui.history;

import android.widget.TextView;

class ViewHistoryHolderGroupTime implements IHolderHistory {
    TextView title;
}
