/*
 * Turns a weather XML feed, delivered as SAX events, into one ItemWeatherData. City attributes
 * fill the item's identity and coordinates. Each forecast element goes either to the item's
 * current-condition fields or to a ForecastData entry. Within a weather element, the first
 * full_forecast describes current conditions, every later full_forecast becomes a timed forecast,
 * and each short_forecast becomes a daily forecast. The forecastSection flag and the
 * timedForecastsAmount counter carry this state between startElement and endElement. Closing
 * weather hands both lists to the item and resets the counter.
 */
package ru.velralin.browser.parser;

import com.quarevel.lib.loader.parser.BaseItemHandler;
import com.quarevel.lib.loader.parser.ParseUtil;
import com.quarevel.lib.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import ru.velralin.browser.WeatherConst;
import ru.velralin.browser.data.ForecastData;
import ru.velralin.browser.data.ItemWeatherData;
import ru.velralin.browser.util.DateUtil;

public class WidgetWeatherHandler extends BaseItemHandler {

    /**
     * Result object, created only in reset and filled in place by the element handlers, so reset
     * must run before any events arrive.
     */
    private ItemWeatherData item;

    public static final String XML_WEATHER_LATITUDE_ATTR = "latitude";

    public static final String XML_WEATHER_LONGITUDE_ATTR = "longitude";

    private static final int FULL_FORECAST_SECTION = 0;
    private static final int SHORT_FORECAST_SECTION = 1;

    /**
     * Kind of forecast element opened last, so that child elements such as condition and
     * temperature know where their data goes. It starts at 0, which equals FULL_FORECAST_SECTION,
     * and is not cleared when a section closes.
     */
    private int forecastSection;

    /**
     * Entry being built between a forecast's start and end tags; it is set to null once it has
     * been added to a list.
     */
    private ForecastData currentForecast;
    /**
     * Daily entries from short_forecast elements; the list is created on the first closing
     * short_forecast, so it stays null if none appear.
     */
    private ArrayList<ForecastData> forecastsList;
    /**
     * Timed entries from the second and later full_forecast elements.
     */
    private ArrayList<ForecastData> timedForecastsList;
    /**
     * Number of full_forecast elements already closed in the current weather element; while it is
     * 0, the open full_forecast is the current conditions. For example, with three full_forecast
     * elements the first fills the item's current fields and the other two end up in
     * timedForecastsList.
     */
    private int timedForecastsAmount;

    public WidgetWeatherHandler(XMLReader pXMLReader) {
        super(pXMLReader);
    }

    @Override
    public void reset() {
        // Only the item is replaced here; the forecast lists, counter and section flag keep
        // whatever the last weather end tag left.
        item = new ItemWeatherData();
        clearCurrentValue();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        if (localName.equals("city")) {
            clearCurrentValue();

            String attr = attributes.getValue("id");
            if (attr != null) {
                // The id is trimmed; the name below is stored both as the title and as the city
                // name.
                item.setWeatherCityId(attr.trim());
            }

            attr = attributes.getValue("name");
            if (attr != null) {
                item.setTitle(attr);
                item.setWeatherCityName(attr);
            }

            // attr still holds the name, so coordinates are read only when the city has a name
            // attribute, with 0 as the default passed to ParseUtil.
            if (attr != null) {
                float latitude = ParseUtil.getFloatAttribute(attributes, XML_WEATHER_LATITUDE_ATTR, 0);
                item.setLatitude(latitude);
            }

            if (attr != null) {
                float longtitude = ParseUtil.getFloatAttribute(attributes, XML_WEATHER_LONGITUDE_ATTR, 0);
                item.setLongtitude(longtitude);
            }
        }
        else if (localName.equals("full_forecast")) {
            forecastSection = FULL_FORECAST_SECTION;
            clearCurrentValue();

            String attr = attributes.getValue("date");
            Date date = null;
            if (attr != null) {
                date = DateUtil.parseWeatherDateFormat(attr);
            }

            // No full_forecast has closed yet, so this one is the current conditions: only its
            // date is kept on the item, and no ForecastData is made. The date stays null when the
            // attribute is missing.
            if (timedForecastsAmount == 0) {
                item.setCurrentDate(date);
            }
            else {
                currentForecast = new ForecastData();
                currentForecast.date = date;

                // Время/День прогноза.
                currentForecast.timeStr = attributes.getValue("time");
                currentForecast.dayStr = attributes.getValue("tod");
            }
        }
        else if (localName.equals("short_forecast")) {
            forecastSection = SHORT_FORECAST_SECTION;
            clearCurrentValue();

            String attr = attributes.getValue("date");
            // A ForecastData is created only when a date attribute is present.
            if (attr != null) {
                Date date = DateUtil.parseWeatherDateFormat(attr);
                currentForecast = new ForecastData();
                currentForecast.date = date;
            }
        }
        else if (localName.equals("condition")) {
            clearCurrentValue();

            // ID условий
            String condition = attributes.getValue("id");
            // -1 marks a missing or non-numeric condition id; a parse failure is printed and
            // parsing goes on.
            int id = -1;
            if (condition != null) {
                try {
                    id = Integer.valueOf(condition);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            String name = attributes.getValue("name");

            // Current conditions go to the item; any other full or short forecast goes to
            // currentForecast.
            if (forecastSection == FULL_FORECAST_SECTION) {
                // Если это текущий прогноз.
                if (timedForecastsAmount == 0) {
                    item.setWeatherCurrentConditionsName(name);
                    item.setWeatherCurrentConditionType(id);
                }
                else {
                    currentForecast.weatherType = id;
                    currentForecast.weatherName = name;
                }
            }
            else if (forecastSection == SHORT_FORECAST_SECTION) {
                currentForecast.weatherType = id;
                currentForecast.weatherName = name;
            }
        }
        else if (localName.equals("temperature")) {
            // A full forecast carries one value plus a unit, stored only when both are present and
            // formatted by StringUtil.getSignedTemperatureString. A short forecast carries raw max
            // and min strings, stored unformatted as the day and night temperatures.
            if (forecastSection == FULL_FORECAST_SECTION) {
                // Единицы измерения.
                String unit = attributes.getValue("unit");

                // Значение.
                String curTempStr = attributes.getValue("value");

                if (curTempStr != null && unit != null) {
                    // Если это текущий прогноз.
                    if (timedForecastsAmount == 0) {
                        // Добавим к температуре знак градуса и единицы измерения.
                        item.setWeatherCurrentTemperature(StringUtil.getSignedTemperatureString(curTempStr, unit));
                    }
                    else {
                        // Добавим к температуре знак градуса и единицы измерения.
                        currentForecast.dayTemperature = StringUtil.getSignedTemperatureString(curTempStr, unit);                        
                    }
                } 
            }
            else if (forecastSection == SHORT_FORECAST_SECTION) {
                // Максимальное значение (дневная).
                String curTempStr = attributes.getValue("max");
                if (curTempStr != null) {
                    currentForecast.dayTemperature = curTempStr;
                }

                // Минимальное значение (ночная).
                curTempStr = attributes.getValue("min");
                if (curTempStr != null) {
                    currentForecast.nightTemperature = curTempStr;
                }
            }
        }
        else if (localName.equals("direction")) {
            // Wind, humidity and pressure are read only for the current-conditions block; inside
            // timed or short forecasts these elements are ignored.
            if (forecastSection == FULL_FORECAST_SECTION && timedForecastsAmount == 0) {
                String windDirection = attributes.getValue("name");
                int windId = -1;
                try {
                    // Integer.parseInt throws NumberFormatException for a missing id as well, so
                    // in both cases windId stays -1 and no arrow is looked up.
                    windId = Integer.parseInt(attributes.getValue("id"));
                }
                catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                String windArrow = null;
                if (windId > -1) {
                    windArrow = WeatherConst.windArrowStrings.get(windId);
                }
                // A found arrow is appended after a space; for example, name "N" with an arrow
                // becomes "N " followed by that arrow. Without one, the name is stored alone.
                if (windArrow != null) {
                    windDirection += " " + windArrow;
                }
                item.setWeatherCurrentWindDirection(windDirection);
            }
        }
        else if (localName.equals("speed")) {
            if (forecastSection == FULL_FORECAST_SECTION && timedForecastsAmount == 0) {
                String value = attributes.getValue("value");
                String unit = attributes.getValue("unit");
                // Value and unit are joined with one space, the same way as humidity and pressure
                // below.
                item.setWeatherCurrentWindSpeed(value + " " + unit);
            }
        }
        else if (localName.equals("humidity")) {
            if (forecastSection == FULL_FORECAST_SECTION && timedForecastsAmount == 0) {
                String value = attributes.getValue("value");
                String unit = attributes.getValue("unit");
                item.setWeatherCurrentHumidity(value + " " + unit);
            }
        }
        else if (localName.equals("pressure")) {
            if (forecastSection == FULL_FORECAST_SECTION && timedForecastsAmount == 0) {
                String value = attributes.getValue("value");
                String unit = attributes.getValue("unit");
                item.setWeatherCurrentPressure(value + " " + unit);
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        // Both lists are published to the item, and either may be null. The lists and counter are
        // then cleared, so a following weather element starts with current conditions again.
        if (localName.equals("weather")) {
            item.setForecastsList(forecastsList);
            item.setTimedForecastsList(timedForecastsList);
            forecastsList = null;
            timedForecastsList = null;
            timedForecastsAmount = 0;
        }
        else if (localName.equals("short_forecast")) {
            if (forecastsList == null) {
                forecastsList = new ArrayList<ForecastData>();
            }
            forecastsList.add(currentForecast);
            currentForecast = null;
        }
        else if (localName.equals("full_forecast")) {
            // Created even when the weather element holds only the current-conditions block, so
            // the item then gets an empty timed list rather than null.
            if (timedForecastsList == null) {
                timedForecastsList = new ArrayList<ForecastData>();
            }
            // Для нулевого элемента в списке прогнозов (для текущих условий) добавлять ничего не нужно.
            if (timedForecastsAmount > 0) {
                timedForecastsList.add(currentForecast);
            }
            // Counted for every full_forecast, including the current-conditions one, so from the
            // second full_forecast on, startElement builds ForecastData entries.
            ++timedForecastsAmount;
            currentForecast = null;
        }

        // Collected text is cleared after every end tag; this handler reads only attributes, never
        // element text.
        clearCurrentValue();
    }

    @Override
    public ItemWeatherData getItem() {
        // Returns the object reset created; its forecast lists are attached only when the weather
        // end tag closes.
        return item;
    }

}
