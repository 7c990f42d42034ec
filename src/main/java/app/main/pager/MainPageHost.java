package app.main.pager;

/**
 * Marker interface of the main page fragment
 */
public interface MainPageHost {

}
