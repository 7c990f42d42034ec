/*
 * Defines the built-in main page tiles and the constants they share: title and icon resources,
 * opaque background colours, target URLs or app package names, and negative ids. The static
 * initializer registers five of these tiles in a SparseArray keyed by id. getTileInfo returns the
 * stored DefaultTileInfo for an id, or null when no tile is registered under it. Several URLs here
 * are also keys in IconMatcher.matches.
 */
package ru.velralin.browser.ui.mainpage;

import android.util.SparseArray;

import ru.velralin.browser.R;

public class MainPageConst {
    
    //default tile text
    private static final int TITLE_RESOURCE_WEATHER = 0;
    /**
     * The weather tile above uses 0 in place of a title and an icon resource; 0 is never a valid
     * resource id, so readers of these fields have to check for it before looking a resource up.
     */
    private static final int TITLE_RESOURCE_SPUTNIK = R.string.tile_sputnik;
    private static final int TITLE_RESOURCE_TV = R.string.tile_tv;
    private static final int TITLE_RESOURCE_MY_HOME = R.string.tile_myhouse;
    private static final int TITLE_RESOURCE_MEDICINES = R.string.tile_medicines;

    //default tile icon
    private static final int ICON_RESOURCE_WEATHER = 0;
    private static final int ICON_RESOURCE_SPUTNIK = R.drawable.img_tile_sputnik;
    /**
     * IconMatcher maps the host of TV_URL to this same drawable, so a TV tile gets the same icon
     * whichever path supplies it.
     */
    private static final int ICON_RESOURCE_TV = R.drawable.img_top50_sputnik_tv;
    private static final int ICON_RESOURCE_MY_HOME = R.drawable.img_tile_myhouse;
    private static final int ICON_RESOURCE_MEDICINES = R.drawable.img_tile_medicine;

    //default tile bgcolor
    public static final int BG_BOOKMARK_DEFAULT = 0xFF000000;
    /**
     * The colours are 0xAARRGGBB with alpha FF, so every default background is fully opaque.
     */
    private static final int BG_WEATHER = 0xFFF4BD2A; 
    private static final int BG_SPUTNIK = 0xFF006AB7; 
    private static final int BG_TV = 0xFFDE0000; 
    private static final int BG_MY_HOME = 0xFFB0358B;
    private static final int BG_MEDICINES = 0xFF3ABB7D;

    //default tile action url
    public static final String WEATHER_URL = "http://pogoda.velralin.ru/?mode=1&extf_lat=%s&extf_long=%s";
    public static final String SPUTNIK_URL = "http://www.velralin.ru/?mode=1";
    public static final String TV_URL = "http://tv.velralin.ru/?mode=1";
    /**
     * This URL and MEDICINES_URL share one host, so IconMatcher tells them apart only through its
     * entries that use each whole URL as a key.
     */
    public static final String MY_HOUSE_URL = "http://" + "ad.apps.fm/" + "1_etWhegWhrGb0EEc7HfoqCcgK6gRL0HcUKyn_P6o1UnQ1-LYaKSs1jDBFi4Xb6lFHLnnXYlug7FPsSaQENFhrtiHnW7-QGjcZllDJTx9KY";
    public static final String MEDICINES_URL = "http://" + "ad.apps.fm/" + "LEeum5gpNAAacPWuUmU-c6CcgK6gRL0HcUKyn_P6o1XykgpElG_KN4oqttvNZ04bQOIRdIYX9PXRLT6B5g7bBMDeIydqkFQIXcxWd--yxgw";
    public static final String NEWS_URL = "http://news.velralin.ru/";
    public static final String CURRENCY_URL = "http://finance.velralin.ru/?mode=1";

    public static final String MOBILE_MODE_PARAM = "?mode=1";
    /**
     * Package names; the OPEN_APP tiles below store these in the url field in place of a web
     * address.
     */
    public static final String MY_HOUSE_PACKAGE = "ru.velralin.myhome";
    public static final String MEDICINES_PACKAGE = "ru.velralin.health";

    public static final String GOSUSLUGI_URL = "https://play.google.com/store/apps/details?id=ru.rostel";
    
    //default tile id
    public final static int TILE_ID_WEATHER = -1;
    /**
     * Ids run down from -1 and skip -6. NEWS and CURRENCY have ids but no registered entry, so
     * getTileInfo returns null for them.
     */
    public final static int TILE_ID_SPUTNIK = -2;
    public final static int TILE_ID_TV      = -3;
    public final static int TILE_ID_MY_HOME = -4;
    public final static int TILE_ID_MEDICINES  = -5;
    public final static int TILE_ID_NEWS    = -7;
    public final static int TILE_ID_CURRENCY = -8;
    
    private static SparseArray<DefaultTileInfo> defaultTileInfos = new SparseArray<MainPageConst.DefaultTileInfo>();
    
    static {
        // WEATHER_URL carries two %s placeholders, latitude first and then longitude, so it has to
        // be formatted before it is opened.
        defaultTileInfos.put(TILE_ID_WEATHER, new DefaultTileInfo(
                TILE_ID_WEATHER, // _id
                TITLE_RESOURCE_WEATHER, // title
                ICON_RESOURCE_WEATHER, // icon
                BG_WEATHER, // bg_color
                WEATHER_URL, // url
                TileType.WEATHER)); // type
        
        defaultTileInfos.put(TILE_ID_SPUTNIK, new DefaultTileInfo(
                TILE_ID_SPUTNIK, // _id
                TITLE_RESOURCE_SPUTNIK, // title
                ICON_RESOURCE_SPUTNIK, // icon
                BG_SPUTNIK, // bg_color
                SPUTNIK_URL, // url
                TileType.OPEN_WEB_PAGE)); // type
        
        defaultTileInfos.put(TILE_ID_TV, new DefaultTileInfo(
                TILE_ID_TV, // _id
                TITLE_RESOURCE_TV, // title
                ICON_RESOURCE_TV, // icon
                BG_TV, // bg_color
                TV_URL, // url
                TileType.OPEN_WEB_PAGE)); // type
        
        defaultTileInfos.put(TILE_ID_MY_HOME, new DefaultTileInfo(
                TILE_ID_MY_HOME, // _id
                TITLE_RESOURCE_MY_HOME, // title
                ICON_RESOURCE_MY_HOME, // icon
                BG_MY_HOME, // bg_color
                MY_HOUSE_PACKAGE, // url
                TileType.OPEN_APP)); // type
        
        defaultTileInfos.put(TILE_ID_MEDICINES, new DefaultTileInfo(
                TILE_ID_MEDICINES, // _id
                TITLE_RESOURCE_MEDICINES, // title
                ICON_RESOURCE_MEDICINES, // icon
                BG_MEDICINES, // bg_color
                MEDICINES_PACKAGE, // url
                TileType.OPEN_APP)); // type
    }
    
    /**
     * Returns the registered object itself, not a copy. Its fields are public and writable, so a
     * change made by one caller is seen by every later caller. Returns null for ids with no entry.
     */
    public static DefaultTileInfo getTileInfo(int id) {
        return defaultTileInfos.get(id);
    }
    
    
    public static class DefaultTileInfo {
        public int    id;
        public int    titleResource;
        public int    iconResource;
        public int    bgColor;
        public String url;
        public TileType tileType;
        
        public DefaultTileInfo(
                int id,
                int titleResource, 
                int iconResource, 
                int bgColor, 
                String url, 
                TileType tileType) {
            this.id = id;
            this.titleResource = titleResource;
            this.iconResource = iconResource;
            this.bgColor = bgColor;
            this.url = url;
            this.tileType = tileType;
        }
    }
}
