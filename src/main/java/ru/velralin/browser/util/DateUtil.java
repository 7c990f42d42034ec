/*
 * Static date helpers over java.util.Date and epoch milliseconds. Relative-day and long-date
 * output go through DateUtils; the rest use Calendar, DateFormatSymbols and SimpleDateFormat in
 * the device's default locale and time zone. None of the methods keep state between calls.
 */
package ru.velralin.browser.util;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.util2.DateUtils;
import app.util2.RelativeDay;

/**
 * Date helpers of the older screens (history, downloads, search widgets).
 */
public class DateUtil {

    /** Dates in the weather widget's XML, as in the server's other date attributes. */
    private static final String WEATHER_DATE_FORMAT = "dd.MM.yyyy";

    public static RelativeDay getRelativeDay(Date pDate) {
        return DateUtils.getRelativeDay(pDate.getTime());
    }

    public static String getFormat_dd_MMMM(Date pDate) {
        return DateUtils.longDateFormat.format(pDate);
    }

    public static String getFormatOther(Date pDate, String pPattern) {
        // A new SimpleDateFormat is built on every call because SimpleDateFormat is not
        // thread-safe. An invalid pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pPattern, Locale.getDefault()).format(pDate);
    }

    /**
     * @return Calendar.DAY_OF_WEEK of the date
     */
    public static int getDayOfWeek(Date pDate) {
        Calendar lCalendar = Calendar.getInstance();
        lCalendar.setTime(pDate);
        return lCalendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * @param pDayOfWeek Calendar.DAY_OF_WEEK value
     * @return the weekday's name in the default locale
     */
    public static String getStringValueDayOfWeek(int pDayOfWeek) {
        // getWeekdays is indexed by the Calendar constants themselves, SUNDAY = 1 through SATURDAY
        // = 7, so a DAY_OF_WEEK value needs no shift. A value outside 0..7 throws
        // ArrayIndexOutOfBoundsException.
        return DateFormatSymbols.getInstance().getWeekdays()[pDayOfWeek];
    }

    /**
     * @return local midnight starting the day of the given time, in ms
     */
    public static long getStartOfDay(long pTime) {
        Calendar lCalendar = Calendar.getInstance();
        lCalendar.setTimeInMillis(pTime);
        // Uses the default time zone. Example: 14:35:20.123 local time becomes 00:00:00.000 of the
        // same local date.
        lCalendar.set(Calendar.HOUR_OF_DAY, 0);
        lCalendar.set(Calendar.MINUTE, 0);
        lCalendar.set(Calendar.SECOND, 0);
        lCalendar.set(Calendar.MILLISECOND, 0);
        return lCalendar.getTimeInMillis();
    }

    /**
     * @return the parsed date, or null when the text is not a date
     */
    public static Date parseWeatherDateFormat(String pDate) {
        try {
            // SimpleDateFormat parses leniently by default and stops at the end of the pattern. A
            // day of 32 rolls over into the next month, and trailing text after the year is
            // ignored instead of failing.
            return new SimpleDateFormat(WEATHER_DATE_FORMAT, Locale.getDefault()).parse(pDate);
        } catch (ParseException e) {
            return null;
        }
    }
}
