/*
 * Child views of a plain history row: texts, icon, Cancel/Delete buttons and the three separator
 * lines the adapter toggles.
 */
package ru.velralin.browser.ui.history;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHistoryHolder implements IHolderHistory {
    LinearLayout layoutButtonCancelDelete;
    View buttonCancel;
    View buttonDelete;
    ImageView iconImage;
    TextView title;
    TextView url;
    View line_main_ungrouped;
    View line_main;
    View line_delete;
}
