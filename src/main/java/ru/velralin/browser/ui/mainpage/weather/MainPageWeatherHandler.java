/*
 * Builds one WeatherData for the main-page weather widget from attribute text in SAX start events.
 * A condition element gives the weather id and description, a temperature element gives the
 * current value, and a city element gives the name and coordinates. Once full_forecast closes,
 * every later event is ignored, so later elements cannot overwrite what was read. Repeated
 * elements before that point overwrite each other, so the last one wins. getItem returns the
 * object being filled.
 */
package ru.velralin.browser.ui.mainpage.weather;

import com.quarevel.lib.loader.BaseRequestResult;
import com.quarevel.lib.loader.parser.BaseItemHandler;
import com.quarevel.lib.manager.StringDataManager;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import ru.velralin.browser.R;

/**
 * Обработчик для виджета погоды на главной странице
 */
public class MainPageWeatherHandler extends BaseItemHandler<MainPageWeatherHandler.WeatherData> {

    /**
     * продолжать ли разбор документа; сбрасывается после тега full_forecast
     */
    private boolean shouldParse = true;

    /**
     * данные, полученные из XML
     */
    private WeatherData item = new WeatherData();

    /**
     * @see BaseItemHandler#BaseItemHandler(XMLReader)
     */
    public MainPageWeatherHandler(XMLReader pXMLReader) {
        super(pXMLReader);
    }

    /**
     * @see BaseItemHandler#startElement(String, String, String, Attributes)
     */
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // Skips the base handler as well, so once full_forecast has closed it sees no more events.
        if (!shouldParse) {
            return;
        }

        super.startElement(uri, localName, qName, attributes);
        if (localName.equals("condition")) {
            // Reset first so that a missing or non-numeric id leaves 0, which has no entry in
            // MainPageWeatherImageIds and so gets its default image there.
            item.weatherId = 0;
            try {
                String weatherId = attributes.getValue("id");
                if (weatherId != null) {
                    item.weatherId = Integer.parseInt(weatherId);
                }

                // Puts the localized R.string.now text before the name attribute, and a missing
                // name is appended as the text "null". When the id fails to parse, this line is
                // skipped and the earlier description stays.
                item.weatherDescription = StringDataManager.getInstance().getString(R.string.now) + attributes.getValue("name");
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (localName.equals("temperature")) {
            item.weatherTemperature = attributes.getValue("value");
        } else if (localName.equals("city")) {
            // A city without latitude or longitude attributes stores null for them.
            item.weatherCity = attributes.getValue("name");
            item.weatherLatitude = attributes.getValue("latitude");
            item.weatherLongitude = attributes.getValue("longitude");
        }
    }

    /**
     * @see BaseItemHandler#endElement(String, String, String)
     */
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if (!shouldParse) {
            return;
        }

        super.endElement(uri, localName, qName);
        // Checked after the base call, so the closing full_forecast event itself still reaches
        // BaseItemHandler.
        if (localName.equals("full_forecast")) {
            shouldParse = false;
        }
    }

    /**
     * @see BaseItemHandler#getItem()
     */
    @Override
    public WeatherData getItem() {
        return item;
    }

    /**
     * класс для хранения данных виджета получения данных о погоде
     */
    public static class WeatherData extends BaseRequestResult {

        /**
         * ID погоды
         */
        public int weatherId;

        /**
         * текстовое описание погоды
         */
        public String weatherDescription;

        /**
         * текущая температура
         */
        public String weatherTemperature;

        /**
         * город
         */
        public String weatherCity;

        /**
         * широта
         */
        public String weatherLatitude;

        /**
         * долгота
         */
        public String weatherLongitude;
    }
}
