/*
 * Returns string resources by id through the application context, so callers need no Context of
 * their own.
 */
package ru.velralin.browser.util;

import ru.velralin.browser.app.KMApplication;

/**
 * Resource lookups for code that holds no Context; reads through the application context.
 */
public class Res {

    public static String getString(int resId) {
        return KMApplication.getAppContext().getString(resId);
    }
}
