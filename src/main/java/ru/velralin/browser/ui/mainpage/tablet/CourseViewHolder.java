/*
 * Looks up the currency block's views once, when the holder is built. The progress view is kept as
 * a plain View because only its visibility is used. Each rate has a label and a value view, and
 * the code sets these separately. Unlike the list holders, this class is not a RecyclerView
 * holder.
 */
package ru.velralin.browser.ui.mainpage.tablet;

import android.view.View;
import android.widget.TextView;

import ru.velralin.browser.R;

/**
 * Views of the tablet USD/EUR block.
 */
class CourseViewHolder {

    /**
     * The progress indicator shown while the currency rates are missing.
     */
    final View progress;
    final TextView usdLabel;
    final TextView usdValue;
    final TextView eurLabel;
    final TextView eurValue;

    CourseViewHolder(View view) {
        progress = view.findViewById(R.id.item_main_page_tablet_course_progress);
        usdLabel = (TextView) view.findViewById(R.id.item_main_page_tablet_course_usd_label);
        usdValue = (TextView) view.findViewById(R.id.item_main_page_tablet_course_usd_value);
        eurLabel = (TextView) view.findViewById(R.id.item_main_page_tablet_course_eur_label);
        eurValue = (TextView) view.findViewById(R.id.item_main_page_tablet_course_eur_value);
    }
}
