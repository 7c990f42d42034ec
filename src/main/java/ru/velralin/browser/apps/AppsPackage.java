/*
 * Id strings used as keys into the app repository and as case labels in AppsHelper's switches. As
 * compile-time constants they can serve as case labels, so changing a value changes which branch
 * matches. SEARCH has no case of its own and reaches the default branches.
 */
package ru.velralin.browser.apps;

public class AppsPackage {
    
    public static final String TV = "com.quarevel.tv";
    public static final String GOSUSLUGI = "ru.rostel";
    public static final String WEATHER = "com.quarevel.weather";
    public static final String TRANSLATE = "com.quarevel.translator";
    public static final String FINANCE = "com.quarevel.finance";
    public static final String NEWS = "com.quarevel.news";
    public static final String WORK = "com.quarevel.work";
    public static final String SEARCH = "com.quarevel.search";
    public static final String MYHOME = "ru.velralin.myhome";
    public static final String HEALTH = "ru.velralin.health";
    
}
