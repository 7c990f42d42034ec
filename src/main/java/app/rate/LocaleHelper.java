package app.rate;

import android.content.Context;
import android.util.SparseArray;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * Allows loading of commonly used Strings in the current Locale, for
 * quick translation by the {@link LocaleHelper#getString(int)} method.
 *
 */
public class LocaleHelper {

    public static LocaleHelper instance;
    public SparseArray<String> strings = new SparseArray<>();
    public Locale locale;

    /**
     * Returns the main singleton object.
     */
    public static LocaleHelper getInstance() {
        if (instance == null) {
            instance = new LocaleHelper();
        }
        return instance;
    }

    /**
     * Get the locale String identified by the given resid, or null if it was not loaded.
     *
     * @param resid the Android resource id
     * @return the string for given resource in current locale
     */
    public String getString(int resid) {
        // Returns null for any id that no load has stored.
        return strings.get(resid);
    }

    /**
     * Loads (or reloads, if locale has changed) the commonly used strings in the current Locale (as
     * determined by {@link Locale#getDefault()}).
     *
     * @param stringIDs a list of IDs from {@link R.string} to load
     */
    public void load(Context context, Field[] stringIDs) {
        loadStrings(context, stringIDs, Locale.getDefault());
    }

    /**
     * Loads (or reloads, if locale has changed) the commonly used strings in the given Locale.
     *
     * @param context   the Context
     * @param stringIDs a list of IDs from {@link R.string} to load
     * @param locale    - the {@link Locale}
     */
    public void loadStrings(Context context, Field[] stringIDs, Locale locale) {
        // Compares by reference, so an equal but distinct Locale object still triggers a full
        // reload.
        if (this.locale == locale) {
            return;
        }
        this.locale = locale;
        // A reload writes into the same array, so ids from an earlier load stay until they are
        // overwritten.
        SparseArray<String> ids = strings;

        for (Field fld : stringIDs) {
            int resid = 0;
            String value = "";

            try {
                // Each field must be a static int, because getInt(null) reads a static field.
                resid = fld.getInt(null);
                value = context.getString(resid);
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stored even when the lookup failed, keyed by whatever id was read (0 if reading the
            // field failed).
            ids.put(resid, value);
        }
    }
}
