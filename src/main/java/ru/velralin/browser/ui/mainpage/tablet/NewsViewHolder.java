/*
 * Keeps the root view, spinner and title of one news pager page. The root is kept so the page
 * itself can be shown or hidden.
 */
package ru.velralin.browser.ui.mainpage.tablet;

import android.view.View;
import android.widget.TextView;

import ru.velralin.browser.R;

/**
 * One page of the tablet news pager.
 */
class NewsViewHolder {

    final View view;
    final View progress;
    final TextView title;

    NewsViewHolder(View view) {
        this.view = view;
        progress = view.findViewById(R.id.item_main_page_tablet_news_progress);
        title = (TextView) view.findViewById(R.id.item_main_page_tablet_news_title);
    }
}
