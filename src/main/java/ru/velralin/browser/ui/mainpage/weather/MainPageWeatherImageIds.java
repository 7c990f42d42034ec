package ru.velralin.browser.ui.mainpage.weather;

import android.util.SparseIntArray;

import ru.velralin.browser.R;

/**
 * класс, хранящий в себе Resource Id для картинок в зависимости от погоды
 */
public class MainPageWeatherImageIds {
    /**
     * Only these ten drawables exist; other weather ids are mapped onto them in the table below.
     */
    public static final int id_1 = R.drawable.img_weather_1;
    public static final int id_2 = R.drawable.img_weather_2;
    public static final int id_6 = R.drawable.img_weather_6;
    public static final int id_7 = R.drawable.img_weather_7;
    public static final int id_8 = R.drawable.img_weather_8;
    public static final int id_9 = R.drawable.img_weather_9;
    public static final int id_10 = R.drawable.img_weather_10;
    public static final int id_11 = R.drawable.img_weather_11;
    public static final int id_101 = R.drawable.img_weather_101;
    public static final int id_102 = R.drawable.img_weather_102;

    /**
     * The image for id 2, used for any id not present in the table.
     */
    public static final int DEFAULT_WEATHER_IMAGE = id_2;

    /**
     * хранилище значений пар ключ-значение для получения ресурса нужной по id погоды
     */
    public static SparseIntArray ids = new SparseIntArray();
    static {
        ids.put(1, id_1);
        ids.put(2, id_2);
        // Ids 3 to 5 reuse the images for 7 to 9, and ids 103 to 111 reuse those for 6 to 11, so
        // only 1, 2, 101 and 102 have their own distinct images.
        ids.put(3, id_7);
        ids.put(4, id_8);
        ids.put(5, id_9);
        ids.put(6, id_6);
        ids.put(7, id_7);
        ids.put(8, id_8);
        ids.put(9, id_9);
        ids.put(10, id_10);
        ids.put(11, id_11);
        ids.put(101, id_101);
        ids.put(102, id_102);
        ids.put(103, id_7);
        ids.put(104, id_8);
        ids.put(105, id_9);
        ids.put(106, id_6);
        ids.put(107, id_7);
        ids.put(108, id_8);
        ids.put(109, id_9);
        ids.put(110, id_10);
        ids.put(111, id_11);
    }

    /**
     * возвращает картинку для погоды
     *
     * @param weatherId id погоды
     * @return ресурс для картинки, соответствующей погоде,
     *      {@link MainPageWeatherImageIds#DEFAULT_WEATHER_IMAGE} по умолчанию
     */
    public static int getImageId(int weatherId) {
        // indexOfKey is checked first because get on a missing key would return 0 rather than the
        // default image; e.g. id 0 or 12 yields DEFAULT_WEATHER_IMAGE.
        if (ids.indexOfKey(weatherId) > -1) {
            return ids.get(weatherId);
        } else {
            return DEFAULT_WEATHER_IMAGE;
        }
    }
}
