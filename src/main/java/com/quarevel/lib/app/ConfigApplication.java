/*
 * Static holder for the string resource fields and font name lists that BaseApplication passes to
 * its managers at startup; every getter returns null until init runs.
 */
package com.quarevel.lib.app;

import java.lang.reflect.Field;

public class ConfigApplication
{
    private static Field[] mFields = null;
    private static String[] mFontNames = null;
    private static String[] mFontFileNames = null;

    public static void init(Field[] pStringResFields, String[] pFontNames, String[] pFontFileNames)
    {
        // Stores the caller's arrays by reference.
        mFields = pStringResFields;
        mFontNames = pFontNames;
        mFontFileNames = pFontFileNames;
    }

    public static Field[] getStringFields()
    {
        return mFields;
    }

    public static String[] getFontNames()
    {
        return mFontNames;
    }

    public static String[] getFontFileNames()
    {
        return mFontFileNames;
    }
}
