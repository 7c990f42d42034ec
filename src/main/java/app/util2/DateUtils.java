/*
 * Holds shared date formats built from the default date format, and sorts a timestamp into days
 * relative to now.
 */
package app.util2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public final class DateUtils {

    public static SimpleDateFormat shortTimeFormat = createFormat("HH:mm");
    public static SimpleDateFormat longDateFormat = createFormat("dd MMMM");
    public static SimpleDateFormat weekdayDateFormat = createFormat("EEEE, d MMMM");

    public static RelativeDay getRelativeDay(long timestamp) {
        RelativeDay day = RelativeDay.TODAY;
        long timezoneOffset = TimeZone.getDefault().getOffset(timestamp);
        // Both times are shifted by the zone offset in force at the timestamp and cut to whole
        // local days, so only calendar days count: with a +3 h offset, 01:00 today and 23:00
        // yesterday are two hours apart yet give 1, YESTERDAY.
        int daysBetween = (int) ((System.currentTimeMillis() + timezoneOffset) / 86400000L - (timestamp + timezoneOffset) / 86400000L);
        switch (daysBetween) {
            case -2:
                day = RelativeDay.DAY_AFTER_TOMORROW;
                break;
            case -1:
                day = RelativeDay.TOMORROW;
                break;
            case 0:
                day = RelativeDay.TODAY;
                break;
            case 1:
                day = RelativeDay.YESTERDAY;
                break;
            case 2:
                day = RelativeDay.DAY_BEFORE_YESTERDAY;
                break;
            default:
                if (daysBetween > 2) {
                    day = RelativeDay.EARLIER_THAN_DAY_BEFORE_YESTERDAY;
                } else if (daysBetween < -2) {
                    day = RelativeDay.LATER_THAN_DAY_AFTER_TOMORROW;
                }
                break;
        }
        return day;
    }
    public static SimpleDateFormat createFormat(String pattern) {
        SimpleDateFormat format = (SimpleDateFormat) DateFormat.getDateInstance();
        // The pattern is read in localized pattern letters, not the standard ones.
        format.applyLocalizedPattern(pattern);
        return format;
    }
}
