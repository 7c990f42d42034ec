/*
 * Caches the views of the combined main-page widget: the progress bar, two exchange rates with
 * arrows, the city and geo icon, the weather and a news line. It also wires the weather and news
 * areas to the listeners passed in. All lookups happen once in the constructor on the inflated
 * view, after BaseItemHolder has stored the root and background views.
 */
package ru.velralin.browser.ui.mainpage.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ru.velralin.browser.R;

public class WidgetItemHolder extends BaseItemHolder {

    public ProgressBar progressBar;
    public ImageView firstCourseArrow;
    public ImageView secondCourseArrow;
    public ImageView weatherImage;
    public ImageView geoImage;
    /**
     * Kept as a plain View, so only View methods such as visibility apply to it without a cast.
     */
    public View coursesLayout;
    public TextView city;
    public TextView firstCourse;
    public TextView secondCourse;
    public TextView weatherTemperature;
    public TextView weatherDescription;
    public TextView newsTime;
    public TextView newsText;

    public WidgetItemHolder(View view, View.OnClickListener onWeatherClickListener,
                            View.OnClickListener onNewsClickListener) {
        super(view);
        progressBar = (ProgressBar) view.findViewById(R.id.common_progress_bar);
        firstCourseArrow = (ImageView) view.findViewById(R.id.item_main_page_widgets_first_course_arrow);
        secondCourseArrow = (ImageView) view.findViewById(R.id.item_main_page_widgets_second_course_arrow);
        weatherImage = (ImageView) view.findViewById(R.id.item_main_page_widgets_weather_image);
        geoImage = (ImageView) view.findViewById(R.id.item_main_page_widgets_geo);
        coursesLayout = view.findViewById(R.id.item_main_page_widgets_courses_layout);

        city = (TextView) view.findViewById(R.id.item_main_page_widgets_city);
        firstCourse = (TextView) view.findViewById(R.id.item_main_page_widgets_first_course_value);
        secondCourse = (TextView) view.findViewById(R.id.item_main_page_widgets_second_course_value);
        weatherTemperature = (TextView) view.findViewById(R.id.item_main_page_widgets_weather_temperature);
        weatherDescription = (TextView) view.findViewById(R.id.item_main_page_widgets_weather_description);
        newsTime = (TextView) view.findViewById(R.id.item_main_page_widgets_news_time);
        newsText = (TextView) view.findViewById(R.id.item_main_page_widgets_news_text);

        // The weather and news layouts are not kept as fields and only receive the click
        // listeners. Both ids must exist in the layout, since a missing one makes findViewById
        // return null and setOnClickListener throw NullPointerException.
        View weatherLayout = view.findViewById(R.id.item_main_page_widgets_weather_layout);
        weatherLayout.setOnClickListener(onWeatherClickListener);
        View newsLayout = view.findViewById(R.id.item_main_page_widgets_news_layout);
        newsLayout.setOnClickListener(onNewsClickListener);
    }
}
