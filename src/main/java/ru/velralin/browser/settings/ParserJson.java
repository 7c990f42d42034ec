/*
 * Reads the latest config string from DynamicDataManager and builds the list of search engines for
 * this app. It walks the "app" array, skips entries whose id_app names another app, then goes
 * through each entry's "options" array and the "search_engines" arrays inside them. An engine
 * becomes a SearchEngine only when it has an id, both names, a URL array and a param array. JSON
 * errors are caught and printed, so callers get null or whatever list was built before the
 * failure.
 */
package ru.velralin.browser.settings;

import com.quarevel.lib.appsinfo.DynamicDataManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Парсинг конфигурационного файла строки поиска.
 */
public class ParserJson {

    // Названия json нод............................
    private final static String NODE_APP = "app";

    /**
     * An app entry is skipped when its value here differs from NODE_ID_APP_VALUE, ignoring case;
     * entries without this key are not filtered.
     */
    private final static String NODE_ID_APP = "id_app";

    private static final String NODE_OPTIONS = "options";

    private final static String NODE_OPT_SEARCH_ENGINES = "search_engines";

    private final static String NODE_OPT_ENGINE_ID = "id";

    private final static String NODE_OPT_ENGINE_NAME_RUS = "name_rus";

    private final static String NODE_OPT_ENGINE_NAME_ENG = "name_eng";

    private final static String NODE_OPT_ENGINE_URLS = "search_urls";

    /**
     * Key inside each element of search_urls; an element without it leaves a null slot in the URL
     * array.
     */
    private final static String NODE_OPT_ENGINE_URL = "url";

    private final static String NODE_OPT_ENGINE_PARAMS = "search_params";

    /**
     * Key inside each element of search_params; an element without it leaves a null slot in the
     * param array.
     */
    private final static String NODE_OPT_ENGINE_PARAM = "param";

    // Название нашего приложения в json............
    private final static String NODE_ID_APP_VALUE = "ru.velralin.browser";
    // Признак того, что json node не содержит
    // нужного значения.............................
    private final static int NO_ID = -1;

    /**
     * Функция возвращает список строк поиска,
     * записанных в последней загруженной json
     * конфигурации.
     *
     * @return при отсутствии или  неправильной
     * разметке конфигурационного файла функция
     * вернет null, в остальных случаях - список
     * строк поиска.
     */
    public static ArrayList<SearchEngine> getListSearchEngine() {
        // Stays null until the first complete engine is found, so null covers a missing config, no
        // matching app and no complete engine.
        ArrayList<SearchEngine> lResult = null;
        String lConfig = DynamicDataManager.getInstance().getLastestConfig();

        if (lConfig != null) {
            // Declared outside the loops and cleared after every engine, so one engine's fields
            // never carry over to the next.
            int lTempId = NO_ID;
            String lTempNameRus = null;
            String lTempNameEng = null;
            String[] lTempUrl = null;
            String[] lTempParam = null;
            try {
                JSONObject lJsonObjectTotal = new JSONObject(lConfig);
                if (lJsonObjectTotal.has(NODE_APP)) {
                    JSONArray lJsonArrayApplications = lJsonObjectTotal
                            .getJSONArray(NODE_APP);

                    for (int i = 0; i < lJsonArrayApplications.length(); i++) {
                        JSONObject lItemDescApp = lJsonArrayApplications
                                .getJSONObject(i);
                        if (lItemDescApp == null) {
                            return lResult;
                        }
                        // Entries with no id_app key are not skipped, so their options are read as
                        // if they belonged to this app.
                        boolean has = lItemDescApp.has(NODE_ID_APP);
                        if (has) {
                            String lNameDescApp = lItemDescApp
                                    .getString(NODE_ID_APP);
                            if (lNameDescApp == null) {
                                continue;
                            }
                            if (!lNameDescApp.equalsIgnoreCase(NODE_ID_APP_VALUE)) {
                                continue;
                            }
                        }
                        if (lItemDescApp.has(NODE_OPTIONS)) {
                            JSONArray lJsonArrayOptions = lItemDescApp
                                    .getJSONArray(NODE_OPTIONS);
                            for (int ii = 0; ii < lJsonArrayOptions.length(); ii++) {
                                // A non-object element here throws JSONException; the catch below
                                // ends all parsing but keeps engines already added.
                                JSONObject lItemOption = lJsonArrayOptions.getJSONObject(ii);
                                if (lItemOption.has(NODE_OPT_SEARCH_ENGINES)) {
                                    JSONArray lJsonArrayEngines = lItemOption
                                            .getJSONArray(NODE_OPT_SEARCH_ENGINES);
                                    for (int iii = 0; iii < lJsonArrayEngines.length(); iii++) {
                                        JSONObject lItemEngin = lJsonArrayEngines.getJSONObject(iii);
                                        if (lItemEngin.has(NODE_OPT_ENGINE_ID)) {
                                            lTempId = lItemEngin.getInt(NODE_OPT_ENGINE_ID);
                                        }
                                        if (lItemEngin.has(NODE_OPT_ENGINE_NAME_RUS)) {
                                            lTempNameRus = lItemEngin.getString(NODE_OPT_ENGINE_NAME_RUS);
                                        }
                                        if (lItemEngin.has(NODE_OPT_ENGINE_NAME_ENG)) {
                                            lTempNameEng = lItemEngin.getString(NODE_OPT_ENGINE_NAME_ENG);
                                        }
                                        if (lItemEngin.has(NODE_OPT_ENGINE_URLS)) {
                                            JSONArray lJsonArrayEnginesUrls = lItemEngin
                                                    .getJSONArray(NODE_OPT_ENGINE_URLS);
                                            // The array is sized to the element count before
                                            // filling, so an element missing "url" leaves its slot
                                            // null.
                                            lTempUrl = new String[lJsonArrayEnginesUrls.length()];
                                            for (int iiii = 0; iiii < lJsonArrayEnginesUrls.length(); iiii++) {
                                                JSONObject lItemEnginUrl = lJsonArrayEnginesUrls.getJSONObject(iiii);
                                                if (lItemEnginUrl.has(NODE_OPT_ENGINE_URL)) {
                                                    lTempUrl[iiii] = lItemEnginUrl.getString(NODE_OPT_ENGINE_URL);
                                                }
                                            }
                                        }
                                        if (lItemEngin.has(NODE_OPT_ENGINE_PARAMS)) {
                                            JSONArray lJsonArrayEnginesParams = lItemEngin
                                                    .getJSONArray(NODE_OPT_ENGINE_PARAMS);
                                            lTempParam = new String[lJsonArrayEnginesParams.length()];
                                            for (int iiii = 0; iiii < lJsonArrayEnginesParams.length(); iiii++) {
                                                JSONObject lItemEnginParams = lJsonArrayEnginesParams.getJSONObject(iiii);
                                                if (lItemEnginParams.has(NODE_OPT_ENGINE_PARAM)) {
                                                    lTempParam[iiii] = lItemEnginParams
                                                            .getString(NODE_OPT_ENGINE_PARAM);
                                                }
                                            }
                                        }
                                        // An engine missing any of the five values is dropped
                                        // without notice.
                                        if (lTempId != NO_ID &&
                                                lTempNameRus != null &&
                                                lTempNameEng != null &&
                                                lTempUrl != null &&
                                                lTempParam != null) {
                                            SearchEngine lTempEngine = new SearchEngine(lTempId, lTempNameRus,
                                                    lTempNameEng, lTempUrl, lTempParam);
                                            // Initial capacity comes from the current engines
                                            // array: 5 engines give (int) (5 * 1.7 + 2) = 10.
                                            if (lResult == null) {
                                                lResult = new ArrayList<SearchEngine>(
                                                        (int) ((lJsonArrayEngines
                                                                .length() * 1.7) + 2));
                                            }
                                            lResult.add(lTempEngine);
                                        }
                                        // Обнуляем значения временных переменных.......
                                        lTempId = NO_ID;
                                        lTempNameRus = null;
                                        lTempNameEng = null;
                                        lTempUrl = null;
                                        lTempParam = null;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // Parsing stops here, and the method returns null or the engines collected before
                // the error.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return lResult;
    }
}
