package ru.velralin.browser.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Manager, which makes Toasts in the app
 * This Manager WILL NOT SHOW Toasts, when app is moved to background
 */
public class ToasterManager {

    /**
     * Boolean flag, showes, is Activity On Pause, or not
     */
    private static volatile boolean mIsPaused = false;

    /**
     * Create toost
     * Access tip: public
     *
     * @param pContext of the Toast
     * @param pIdString ResourceId of string
     * @param pLengthToast duration
     */
    public static void makeToast(Context pContext, int pIdString, int pLengthToast) {
        // Toasts are dropped silently while the app is marked paused, when the context is null, or
        // when the duration is anything but LENGTH_SHORT or LENGTH_LONG; callers get no signal
        // that nothing was shown.
        if (isWrongParams(pContext, pLengthToast)) {
            return;
        }

        Toast lToast;
        lToast = Toast.makeText(pContext, pIdString, pLengthToast);
        lToast.show();
    }

    /**
     * Create toost
     * Access tip: public
     */
    public static void makeToast(Context pContext, int pIdString) {
        makeToast(pContext, pIdString, Toast.LENGTH_SHORT);
    }

    /**
     * Create toost
     * Access tip: public
     */
    public static void makeToast(Context pContext, String pString, int pLengthToast) {
        // A null string is dropped here as well, on top of the shared checks.
        if (isWrongParams(pContext, pLengthToast) || pString == null) {
            return;
        }
        Toast lToast;
        lToast = Toast.makeText(pContext, pString, pLengthToast);

        lToast.show();
    }

    /**
     * Create toost
     * Access tip: public
     */
    public static void makeToast(Context pContext, String pString) {
        makeToast(pContext, pString, Toast.LENGTH_SHORT);
    }

    /**
     * Flag is application on pause or not
     * Access tip: public
     *
     * @return boolean flag
     */
    public static boolean isPaused() {
        return mIsPaused;
    }

    /**
     * Make other classes, that application is moved to background or returned from it
     * Access tip: public
     */
    public static void setIsPaused(boolean pIsPaused) {
        // Written from outside and read by every makeToast call; the field is volatile so a change
        // made on one thread is seen by the others.
        mIsPaused = pIsPaused;
    }

    /**
     * Is Toast parameters are wrong
     * Access tip: private
     */
    private static boolean isWrongParams(Context pContext, int pLengthToast) {
        // Only the two Toast duration constants are accepted, so a custom duration in milliseconds
        // such as 3000 is rejected.
        if (mIsPaused
                || pContext == null
                || (pLengthToast != Toast.LENGTH_LONG
                && pLengthToast != Toast.LENGTH_SHORT)) {

            return true;
        }

        return false;
    }
}
