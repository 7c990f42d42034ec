/*
 * Holds package-private string constants for the app config: NODE_* names for the config's nodes,
 * LANG_* keys for AppInfo's per-language maps, and BUNDLE_DATA_STRING for its options map.
 */
package com.quarevel.lib.appsinfo;

/**
 * Key names used for the app config data.
 */
final class AppsInfoConst
{
    /**
     * Private constructor so the class serves only as a namespace for constants.
     */
    private AppsInfoConst(){}

    static final String NODE_ID_APP = "id_app";
    static final String NODE_VERSION_FILE = "ver_file";
    static final String NODE_URL_APP = "url_app";
    static final String NODE_URL_ICONE = "url_icon";
    static final String NODE_VERSION_CODE = "versionCode";
    static final String NODE_VERSION_NAME = "versionName";
    static final String NODE_APP = "app";
    static final String NODE_NAME = "name";
    static final String NODE_DESC = "desc";
    static final String NODE_OPTIONS = "options";
    static final String NODE_RUS = "rus";
    static final String NODE_ENG = "eng";
    static final String NODE_OPT_BUNDLE_DATA_STRING = "bundle_data_string";
    /**
     * LANG_RUS, LANG_ENG and BUNDLE_DATA_STRING carry the same text as NODE_RUS, NODE_ENG and
     * NODE_OPT_BUNDLE_DATA_STRING but are separate constants.
     */
    static final String LANG_RUS = "rus";
    static final String LANG_ENG = "eng";
    static final String BUNDLE_DATA_STRING = "bundle_data_string";
    static final String NODE_LINK_WITH_WIDGET = "link_with_widget";
    static final String NODE_VERSION_DATE = "versionDate";
    static final String NODE_COMPANY = "company";
    static final String NODE_FEEDBACK_URL = "feedbackUrl";
    static final String NODE_AGREEMENT_URL = "agreementUrl";

}
