/*
 * Plain record of one forecast entry with public mutable fields.
 */
package ru.velralin.browser.data;

import java.util.Date;

public class ForecastData {

    public Date date;
    public String dayStr;
    public String timeStr;
    public int weatherType;
    public String weatherName;
    public String dayTemperature;
    public String nightTemperature;

    /**
     * Prints only the date, weather type and both temperatures; dayStr, timeStr and weatherName
     * are left out.
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("***---forecast\n");
        buf.append("***-------date = ").append(date).append('\n');
        buf.append("***-------weatherType = ").append(weatherType).append('\n');
        buf.append("***-------dayTemp = ").append(dayTemperature).append(", nightTemp = ").append(nightTemperature).append('\n');
        return buf.toString();
    }
}
