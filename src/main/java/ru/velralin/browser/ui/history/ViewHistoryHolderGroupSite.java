/*
 * Adds the site header's arrows, clickable expand/collapse area and two separator lines to the
 * plain-row fields.
 */
package ru.velralin.browser.ui.history;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

class ViewHistoryHolderGroupSite extends ViewHistoryHolder {

    ImageView stateImageArrowUp;
    ImageView stateImageArrowDown;
    LinearLayout layoutForClickExpandCollapse;
    View line_collapse;
    View line_expanded;

}
