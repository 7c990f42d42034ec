/*
 * Maps an XML weather reply rooted at kmdata into three parts. The city comes from the weather
 * element, and the temperature and condition are both taken from the first full_forecast under it.
 * Each part is a non-strict nested type filled from XML attributes, so extra attributes and child
 * elements in the reply are ignored.
 */
package ru.velralin.browser.ui.mainpage.data;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "kmdata", strict = false)
public class WeatherData {

    private City mCity;

    private Temperature mTemperature;

    private Condition mCondition;

    @Element
    public City getCity() {
        return mCity;
    }

    @Element
    @Path("document/response/weather")
    public void setCity(City city) {
        mCity = city;
    }

    @Element
    public Temperature getTemperature() {
        return mTemperature;
    }

    /**
     * Index 1 selects the first full_forecast, since Simple XML positions start at one.
     * setCondition below reads the same element.
     */
    @Element
    @Path("document/response/weather/full_forecast[1]")
    public void setTemperature(Temperature temperature) {
        mTemperature = temperature;
    }

    @Element
    public Condition getCondition() {
        return mCondition;
    }

    @Element
    @Path("document/response/weather/full_forecast[1]")
    public void setCondition(Condition condition) {
        mCondition = condition;
    }

    /**
     * Id, name and coordinates are all attributes of the city element, and the coordinates are
     * parsed as doubles.
     */
    @Root(strict = false)
    public static class City {

        private long mId;

        private String mName;

        private double mLatitude;

        private double mLongitude;

        @Attribute
        public long getId() {
            return mId;
        }

        @Attribute
        public void setId(long id) {
            mId = id;
        }

        @Attribute
        public String getName() {
            return mName;
        }

        @Attribute
        public void setName(String name) {
            mName = name;
        }

        @Attribute
        public double getLatitude() {
            return mLatitude;
        }

        @Attribute
        public void setLatitude(double latitude) {
            mLatitude = latitude;
        }

        @Attribute
        public double getLongitude() {
            return mLongitude;
        }

        @Attribute
        public void setLongitude(double longitude) {
            mLongitude = longitude;
        }
    }

    /**
     * Condition holds only a numeric id and a name, both taken from its element's attributes.
     */
    @Root(strict = false)
    public static class Condition {

        private long mId;

        @Attribute
        public long getId() {
            return mId;
        }

        @Attribute
        public void setId(long id) {
            mId = id;
        }

        private String mName;

        @Attribute
        public String getName() {
            return mName;
        }

        @Attribute
        public void setName(String name) {
            mName = name;
        }

    }

    /**
     * The value is held as an int, so the attribute has to be a whole number for Simple XML to
     * convert it.
     */
    @Root(strict = false)
    public static class Temperature {

        private int mValue;

        @Attribute
        public int getValue() {
            return mValue;
        }

        @Attribute
        public void setValue(int value) {
            mValue = value;
        }

    }
}
