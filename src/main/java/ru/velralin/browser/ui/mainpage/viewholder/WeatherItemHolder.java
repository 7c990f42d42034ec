/*
 * Caches the text and image views of a main-page weather item, after BaseItemHolder has stored the
 * root view and tagged it with this holder.
 */
package ru.velralin.browser.ui.mainpage.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.velralin.browser.R;

public class WeatherItemHolder extends BaseItemHolder {

    public TextView text;
    public ImageView image;

    public WeatherItemHolder(View view) {
        super(view);
        text = (TextView) view.findViewById(R.id.item_main_page_weather_text);
        image = (ImageView) view.findViewById(R.id.item_main_page_weather_image);
    }
}
