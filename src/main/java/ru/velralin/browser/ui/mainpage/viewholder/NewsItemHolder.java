/*
 * Caches the title, time, shadow, image and default image views of a main-page news item at
 * construction, on top of the root and background views set by BaseItemHolder; a field is null
 * when the layout lacks its id.
 */
package ru.velralin.browser.ui.mainpage.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.velralin.browser.R;

public class NewsItemHolder extends BaseItemHolder {

    public TextView title;
    public TextView time;
    public View shadow;
    public ImageView image;
    public ImageView defaultImage;

    public NewsItemHolder(View view) {
        super(view);
        title = (TextView) view.findViewById(R.id.item_main_page_news_title);
        time = (TextView) view.findViewById(R.id.item_main_page_news_time);
        shadow = view.findViewById(R.id.item_main_page_news_shadow);
        image = (ImageView) view.findViewById(R.id.item_main_page_news_image);
        defaultImage = (ImageView) view.findViewById(R.id.item_main_page_news_default_image);
    }

}
