/*
 * Shared formats and size helpers for the main page. It holds date, money and signed-change
 * formats, and reads the bookmark card's elevation and corner radius from dimension resources.
 * These combine into the shadow inset that every padding getter returns.
 */
package app.main.style;

import android.content.Context;
import android.os.Build;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import ru.velralin.browser.R;

public class MainPageStyle {
    /**
     * Parsing uses the fixed US locale, while timeFormat uses the device locale, so month names
     * follow the device language.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.US);
    public static final DateFormat timeFormat = new SimpleDateFormat("HH:mm d MMMM", Locale.getDefault());
    public static final DecimalFormat moneyFormat = new DecimalFormat("\u00A4 ###.00");
    /**
     * Gives an explicit sign for both positive and negative values; for example, 3.5 formats as +
     * 3.50.
     */
    public static final DecimalFormat deltaFormat = new DecimalFormat("+ ##0.00; - ##0.00");
    public static final double cos45 = Math.cos(Math.toRadians(45d));

    /**
     * The inset is the elevation plus (1 - cos45) times the radius, rounded up. For example,
     * elevation 4 and radius 8 give 4 + 0.2929 × 8 ≈ 6.34, so the inset is 7.
     */
    public static int getBookmarkShadow(Context context) {
        return (int) Math.ceil((float) (getBookmarkElevation(context) + (1 - cos45) * getBookmarkRadius(context)));
    }

    /**
     * The paddings below are the bookmark card's shadow inset, so that text and buttons of the
     * rows beside the cards line up with the cards' visible edges.
     */
    public static int getPadding(Context context) {
        return getBookmarkShadow(context);
    }

    public static int getStartPadding(Context context) {
        return getBookmarkShadow(context);
    }

    public static int getHeaderPadding(Context context) {
        return getBookmarkShadow(context);
    }

    public static int getHorizontalPadding(Context context) {
        return getBookmarkShadow(context);
    }

    public static float getBookmarkElevation(Context context) {
        float result = context.getResources().getDimension(R.dimen.main_page_bookmark_elevation);
        // Before Lollipop the size is rounded to a whole pixel, and an odd result is lowered by
        // one. For example, 4.6 becomes 5 and then 4.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            result = (int) (result + 0.5f);
            if (result % 2 == 1) { // round down to an even size
                result--;
            }
        }

        return result;
    }

    public static float getBookmarkRadius(Context context) {
        float result = context.getResources().getDimension(R.dimen.main_page_bookmark_radius);
        // Before Lollipop the radius is rounded to the nearest whole pixel, e.g. 7.5 becomes 8.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            result = (int) (result + 0.5f);
        }
        return result;
    }

    public static void setMaxLinesIfChanged(TextView textView, int maxLines) {
        // Skips the setter when the value is already the same.
        if (textView.getMaxLines() != maxLines) {
            textView.setMaxLines(maxLines);
        }
    }

    /**
     * Turns "dd.MM.yyyy HH:mm:ss" text into "HH:mm d MMMM"; input that is missing or fails to
     * parse is returned unchanged.
     */
    public static String reformatDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            // If the text does not fit the parse pattern, the ParseException path returns the
            // input as it was.
            return timeFormat.format(dateFormat.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
