/*
 * Offers two static URL helpers: one parses a query string into a map and one recognizes
 * start-page tabs by URL. An instance also carries the main tabs controller taken from the app
 * component.
 */
package app.main.style;

import java.util.HashMap;
import java.util.Map;

import app.browser.core.Tab;
import app.di.DaggerAppComponent;
import app.mainpage.tabs.MainTabsController;

import ru.velralin.browser.app.KMApplication;

public class UrlUtils {

    public MainTabsController store;

    public UrlUtils() {
        store = ((DaggerAppComponent) KMApplication.appComponent).mainTabsControllerProvider.get();
    }

    /**
     * Splits everything after the first '?' on '&' and each piece at its first '='. Pieces without
     * '=' are dropped, repeated names keep the last value, and nothing is URL-decoded. Example:
     * "p?a=1&b=&c&a=x=y" gives a="x=y" and b="". url must not be null.
     */
    public static Map<String, String> parseQuery(String url) {
        Map<String, String> map = new HashMap<>();
        int indexOfQuestion = url.indexOf('?');
        if (indexOfQuestion > -1 && indexOfQuestion < url.length()) {
            String queryString = url.substring(indexOfQuestion + 1);
            String[] paramsRaw = queryString.split("&");
            for (String paramRaw : paramsRaw) {
                int index = paramRaw.indexOf('=');
                if (index > -1) {
                    if (index == paramRaw.length() - 1) {
                        map.put(paramRaw.substring(0, index), "");
                    } else {
                        map.put(paramRaw.substring(0, index), paramRaw.substring(index + 1, paramRaw.length()));
                    }
                }
            }
        }

        return map;
    }

    public static boolean isStartPage(Tab tab) {
        String url = tab.getUrl();
        return url.startsWith("http://127.0.0.2:8081/a") || url.startsWith("http://127.0.0.2:8081/c")
                || url.startsWith("http://127.0.0.2:8081/b") || url.equals("file:///android_asset/startpage.html");
    }

}
