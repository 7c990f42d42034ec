/*
 * Looks up app metadata and picks its display text and icon. Most ids are read from the shared
 * repository map held by the DynamicDataManager singleton, while the GOSUSLUGI id gets an AppInfo
 * built on each call from a string resource. The name, company and description getters choose the
 * Russian or English field by comparing the default locale with RUSSIA. getAppIconRes maps ids to
 * drawables without touching the repository.
 */
package ru.velralin.browser.apps;

import com.quarevel.lib.appsinfo.AppInfo;
import com.quarevel.lib.appsinfo.DynamicDataManager;

import java.util.HashMap;
import java.util.Locale;

import ru.velralin.browser.R;
import ru.velralin.browser.util.Res;

public class AppsHelper {
    
    /**
     * Compared with Locale.equals, so only language "ru" with country "RU" matches; a plain "ru"
     * locale or ru_UA falls through to the English fields.
     */
    public final static Locale RUSSIA = new Locale("ru", "RU");
    
    public static int getCount() {
        HashMap<String, AppInfo> apps = DynamicDataManager.getInstance().getRepositoryAppInfo();
        // A missing repository map counts as zero apps rather than throwing.
        return apps == null ? 0 : apps.size();
    }
    
    public static AppInfo getApp(String id) {
        AppInfo appInfo;
        // Switching on a String throws NullPointerException for a null id, so callers must pass a
        // non-null id.
        switch (id) {
            case AppsPackage.GOSUSLUGI: {
                // Built fresh on each call with the same resource string for both names; company
                // and description are not set on this object.
                appInfo = new AppInfo();
                appInfo.setIdApp(id);
                appInfo.setAppNameRus(Res.getString(R.string.widget_app_rostel));
                appInfo.setAppNameEng(Res.getString(R.string.widget_app_rostel));
                
            }
            break;
            default: {
                HashMap<String, AppInfo> apps = DynamicDataManager.getInstance().getRepositoryAppInfo();
                // Returns null when the repository map is missing or has no entry for the id.
                appInfo = apps != null ? apps.get(id) : null;
            }
        }
        
        return appInfo;
    }
    
    public static String getAppName(AppInfo app) {
        String name;
        // Null app gives an empty string; the same rule and locale test repeat in the company and
        // description getters.
        if (app == null) {
            name = "";
        } else {
            Locale locale = Locale.getDefault();
            name = locale.equals(RUSSIA) ? app.getAppNameRus() : app.getAppNameEng();
        }
        return name;
    }
    
    public static String getAppCompany(AppInfo app) {
        String name;
        if (app == null) {
            name = "";
        } else {
            Locale locale = Locale.getDefault();
            name = locale.equals(RUSSIA) ? app.getCompanyNameRus() : app.getCompanyNameEng();
        }
        return name;
    }
    
    public static String getAppDescription(AppInfo app) {
        String desc;
        if (app == null) {
            desc = "";
        } else {
            Locale locale = Locale.getDefault();
            desc = locale.equals(RUSSIA) ? app.getAppDescRus() : app.getAppDescEng();
        }
        return desc;
    }
    
    public static int getAppIconRes(String id) {
        
        // Null id throws here too; any unlisted id, including SEARCH, gets the search icon from
        // the default branch.
        switch (id) {
            case AppsPackage.TV:
                return R.drawable.kmlib_icon_tv;
            case AppsPackage.FINANCE:
                return R.drawable.kmlib_icon_finance;
            case AppsPackage.TRANSLATE:
                return R.drawable.kmlib_icon_translator;
            case AppsPackage.WEATHER:
                return R.drawable.kmlib_icon_weather;
            case AppsPackage.NEWS:
                return R.drawable.kmlib_icon_news;
            case AppsPackage.WORK:
                return R.drawable.kmlib_icon_work;
            case AppsPackage.MYHOME:
                return R.drawable.img_main_myhome;
            case AppsPackage.HEALTH:
                return R.drawable.img_main_health;
            case AppsPackage.GOSUSLUGI:
                return R.drawable.img_app_gosuslugi;
            default:
                return R.drawable.kmlib_icon_search;
        }
    }
    
}
