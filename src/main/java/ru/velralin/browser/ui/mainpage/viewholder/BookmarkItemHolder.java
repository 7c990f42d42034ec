/*
 * Holds the title and image views of a main-page bookmark item, found once when the holder is
 * built; the base holder sets up the root view, its tag and the background view.
 */
package ru.velralin.browser.ui.mainpage.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.velralin.browser.R;

public class BookmarkItemHolder extends BaseItemHolder {

    public TextView title;
    public ImageView image;

    public BookmarkItemHolder(View view) {
        super(view);
        title = (TextView) view.findViewById(R.id.item_main_page_bookmark_title);
        image = (ImageView) view.findViewById(R.id.item_main_page_bookmark_image);
    }
}
