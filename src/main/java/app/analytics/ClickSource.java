/*
 * Lists click sources, each holding a report string in value. There is no toString override, so
 * printing a constant gives its name, such as "LINK"; read value to get "link_clicked".
 */
package app.analytics;

public enum ClickSource {

    LINK("link_clicked"),
    SEARCH("search_string_input"),
    URL("url_input"),
    SUGGEST_SEARCH("suggest_search"),
    SUGGEST_URL("suggest_url"),

    WIDGET_NEWS("widget_news"),
    WIDGET_ADS("widget_ads"),
    WIDGET_GAMES("widget_games"),
    WIDGET_MOVIES("widget_movies"),
    WIDGET_FINANCE("widget_finance"),
    WIDGET_WEATHER("widget_weather"),
    WIDGET("widget"),

    POPULAR_TABLET("popular_tablet"),
    HISTORY_SCREEN("history_screen"),
    BOOKMARKS_ON_START_PAGE("bookmarks_on_start_page"),
    BOOKMARKS_FROM_BOOKMARKS_SCREEN("bookmarks_from_bookmarks_screen"),
    BOOKMARKS_FROM_FAVORITES_SCREEN("bookmarks_from_favorites_screen");

    public String value;

    private ClickSource(String value) {
        this.value = value;
    }


}
