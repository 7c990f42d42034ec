/*
 * Lists the tooltip pages in a fixed order. Arrays.asList gives a fixed-size list, so pages can be
 * replaced but not added or removed.
 */
package ru.velralin.browser.ui.tooltips;

import java.util.Arrays;
import java.util.List;

import ru.velralin.browser.R;

/**
 * The tooltip pages in the order they are shown; the last page carries the checkbox.
 */
class TooltipsPageData {

    /**
     * Every page passes 0 for both messages, so those views are left out. Only the last entry
     * passes a checkbox string.
     */
    static final List<TooltipsPageInfo> pages = Arrays.asList(
            new TooltipsPageInfo(R.drawable.wizard_img_search_selector, R.string.wizard_title_search_selector, 0, 0, 0xFF2B7BC4, 0),
            new TooltipsPageInfo(R.drawable.wizard_img_adblock, R.string.wizard_title_block_ad, 0, 0, 0xFF3B9C5A, 0),
            new TooltipsPageInfo(R.drawable.wizard_img_notification, R.string.wizard_title_notifications, 0, 0, 0xFFE07B2A, R.string.tooltips_checkbox_dont_show));
}
