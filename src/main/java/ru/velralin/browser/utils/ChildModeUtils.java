/*
 * Formats a price string for display and turns missing or unparsable input into an empty result.
 */
package ru.velralin.browser.utils;

import java.util.Locale;

/**
 * Text helpers of the old start page.
 */
public final class ChildModeUtils {

    /**
     * A currency price rounded to two decimals in the device locale ("92.4567" gives "92,46" in a
     * Russian locale); an empty string when the price is missing or not a number.
     */
    public static String formatPrice(final String pPrice) {
        if (pPrice == null) {
            return "";
        }
        try {
            // The input is trimmed first, so " 92.5 " still parses. Parsing always expects a dot,
            // while the output uses the locale's separator.
            return String.format(Locale.getDefault(), "%.2f", Float.parseFloat(pPrice.trim()));
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
