/*
 * Looks up the weather block's views once. The icon, temperature, description and city views are
 * filled separately. The progress view is kept as a plain View, used while no weather is shown.
 */
package ru.velralin.browser.ui.mainpage.tablet;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.velralin.browser.R;

/**
 * Views of the tablet weather block.
 */
class WeatherViewHolder {

    final View progress;
    final ImageView icon;
    final TextView temperature;
    final TextView description;
    final TextView cityView;

    WeatherViewHolder(View view) {
        progress = view.findViewById(R.id.item_main_page_tablet_weather_progress);
        icon = (ImageView) view.findViewById(R.id.item_main_page_tablet_weather_icon);
        temperature = (TextView) view.findViewById(R.id.item_main_page_tablet_weather_temperature);
        description = (TextView) view.findViewById(R.id.item_main_page_tablet_weather_description);
        cityView = (TextView) view.findViewById(R.id.item_main_page_tablet_weather_city);
    }
}
