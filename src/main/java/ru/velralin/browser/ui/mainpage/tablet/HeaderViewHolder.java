/*
 * Holds the header view and its logo. scrollThreshold is the only field that can change: it stays
 * 0 until a value is assigned to it.
 */
package ru.velralin.browser.ui.mainpage.tablet;

import android.view.View;

import ru.velralin.browser.R;
import ru.velralin.browser.widget.MaskableFrameLayout;

/**
 * The tablet page header with the animated logo; scrollThreshold comes from ScrollObserver.
 */
class HeaderViewHolder {

    final View headerLayout;
    final MaskableFrameLayout logo;
    int scrollThreshold;

    HeaderViewHolder(View view) {
        headerLayout = view;
        logo = (MaskableFrameLayout) view.findViewById(R.id.ui_main_tablet_head_logo);
    }
}
