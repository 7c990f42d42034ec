/*
 * Caches the icon and title views of one bookmark row, so binding a recycled row does not search
 * the view tree again. Each cast throws ClassCastException if the row's layout holds another
 * widget type under these ids.
 */
package ru.velralin.browser.ui.mainpage.tablet;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.velralin.browser.R;

class BookmarkViewHolder extends RecyclerView.ViewHolder {

    final ImageView icon;
    final TextView title;

    BookmarkViewHolder(View view) {
        super(view);
        icon = (ImageView) view.findViewById(R.id.item_main_page_tablet_bookmark_icon);
        title = (TextView) view.findViewById(R.id.item_main_page_tablet_bookmark_title);
    }
}
