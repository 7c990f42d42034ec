/*
 * Renders the current weather as a list row. The weather value is assigned from outside after
 * construction, and until it is set, binding only makes the row clickable. Once it is set, binding
 * formats the temperature with a string resource, picks an icon for the weather id, and shows city
 * and description. Equality and hashing follow the weather value, and the span size comes from a
 * resource coefficient.
 */
package app.mainpage.homescreen.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.di.DaggerAppComponent;
import app.media.list.AbstractItem;
import app.media.list.DelegateItem;
import app.mainpage.homescreen.view.WeatherIconMap;
import app.main.style.MainPageStyle;
import app.util.BrowserUtils;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo.Weather;

public class WeatherItemDelegate extends AbstractItem {
    public Context context;
    /**
     * Null until a caller assigns it. It feeds equals and hashCode, so it should not change while
     * this item sits in a hash-based collection.
     */
    public Weather weather;

    public WeatherItemDelegate() {
        this.context = ((DaggerAppComponent) KMApplication.appComponent).contextProvider.get();
    }

    @Override
    public boolean isSameContent(DelegateItem item) {
        return this.equals(item);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        holder.itemView.setClickable(true);
        // The listener is attached before the null check, so the row is clickable even before
        // weather data is set.
        holder.itemView.setOnClickListener(clickListener);

        if (weather == null) {
            return;
        }

        WeatherHolder weatherHolder = (WeatherHolder) holder;
        // отступ слева для текста
        weatherHolder.itemView.setPadding(MainPageStyle.getStartPadding(weatherHolder.itemView.getContext()), 0, 0, 0);

        // The resource string is a format pattern with a placeholder for the temperature;
        // String.format uses the default locale.
        String temperature = String.format(BrowserUtils.getStringById(R.string.weather_temperature_format), weather.getTemperature());
        weatherHolder.temperatureView.setText(temperature);
        int key = weather.getWeatherId();
        // Weather ids absent from WeatherIconMap fall back to the sun-and-cloud drawable; the
        // indexOfKey check decides which case applies.
        int iconId = WeatherIconMap.weatherIcons.indexOfKey(key) > -1 ? WeatherIconMap.weatherIcons.get(key) : R.drawable.ic_weather_sun_and_cloud;
        // The icon goes in the end (right) slot of the temperature text, and the zeros leave the
        // other slots empty.
        weatherHolder.temperatureView.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconId, 0);

        weatherHolder.cityView.setText(weather.getCity());
        weatherHolder.conditionView.setText(weather.getDescription());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        WeatherItemDelegate other = (WeatherItemDelegate) obj;
        // Rows without weather are equal only to other rows without weather.
        return this.weather == null ? other.weather == null : this.weather.equals(other.weather);
    }

    @Override
    public int hashCode() {
        // Null weather hashes to 0, consistent with equals treating two null weathers as equal.
        return this.weather == null ? 0 : this.weather.hashCode();
    }

    @Override
    public int getSpanSize(int totalSpan, int pos) {
        // Integer division as in the news row: with totalSpan 4, a coefficient of 1 gives 4 and a
        // coefficient of 3 gives 1.
        return totalSpan / this.context.getResources().getInteger(R.integer.main_page_home_weather_span_coefficient);
    }

    public boolean isFullWidth(DelegateItem that) {
        return true;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_weather;
    }

    public static class WeatherHolder extends RecyclerView.ViewHolder {
        public TextView cityView;
        public TextView temperatureView;
        public TextView conditionView;

        public WeatherHolder(View itemView) {
            super(itemView);
            this.temperatureView = (TextView) itemView.findViewById(R.id.item_weather_temperature);
            this.conditionView = (TextView) itemView.findViewById(R.id.item_weather_condition);
            this.cityView = (TextView) itemView.findViewById(R.id.item_weather_city);
        }
    }
}
