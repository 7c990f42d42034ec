/*
 * Finds the three tab buttons inside the given group view, not in the whole page, so the ids only
 * need to be unique inside that group. The fields are final, so a holder always refers to the
 * group it was built with.
 */
package ru.velralin.browser.ui.mainpage.tablet;

import android.view.View;
import android.widget.RadioButton;

import ru.velralin.browser.R;

/**
 * The three tabs over the tablet page's list: frequent sites, favorites and saved pages.
 */
class FavoriteTabsHolder {

    final RadioButton sitesTab;
    final RadioButton favoritesTab;
    final RadioButton savedPagesTab;

    FavoriteTabsHolder(View group) {
        sitesTab = (RadioButton) group.findViewById(R.id.ui_main_tablet_favorite_sites);
        favoritesTab = (RadioButton) group.findViewById(R.id.ui_main_tablet_favorite_favorites);
        savedPagesTab = (RadioButton) group.findViewById(R.id.ui_main_tablet_favorite_saved_pages);
    }
}
