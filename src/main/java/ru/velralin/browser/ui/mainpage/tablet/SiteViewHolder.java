/*
 * Caches the title and URL text views of one site row. The same holder serves all three tablet
 * lists.
 */
package ru.velralin.browser.ui.mainpage.tablet;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.velralin.browser.R;

class SiteViewHolder extends RecyclerView.ViewHolder {

    final TextView title;
    final TextView url;

    SiteViewHolder(View view) {
        super(view);
        title = (TextView) view.findViewById(R.id.item_main_page_tablet_site_title);
        url = (TextView) view.findViewById(R.id.item_main_page_tablet_site_url);
    }
}
