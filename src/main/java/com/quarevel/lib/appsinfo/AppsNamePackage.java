/*
 * Public constants holding Android application package names, one per app, for code that
 * identifies apps by package.
 */
package com.quarevel.lib.appsinfo;

/**
 * No methods or state; each constant is a fully qualified package name written in dotted form.
 */
public class AppsNamePackage
{
    public static final String WEATHER         = "com.quarevel.weather";
    public static final String HEALTH          = "ru.velralin.health";
    public static final String TRANSLATOR      = "com.quarevel.translator";
    public static final String TV              = "com.quarevel.tv";
    public static final String FINANCE         = "com.quarevel.finance";
    public static final String NEWS            = "com.quarevel.news";
    public static final String WORK            = "com.quarevel.work";
    public static final String SEARCH          = "com.quarevel.search";
    public static final String MY_HOME         = "ru.velralin.myhome";
    public static final String ROSTEL          = "ru.rostel";
}
