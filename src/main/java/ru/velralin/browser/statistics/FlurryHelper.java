/*
 * Turns a tile's type, and for web-page tiles its id, into the widget name used in analytics.
 * Anything unmapped falls back to the "none" key string.
 */
package ru.velralin.browser.statistics;

import ru.velralin.browser.ui.mainpage.TileData;

public final class FlurryHelper {
    public static String getNameFromTileData(TileData data) {
        switch (data.getType()) {
            case OPEN_WEB_PAGE:
                // Only ids -3, -2 and -5 are mapped. A web-page tile with any other id, say 7,
                // returns "none", the same as OPEN_STATE and unlisted types.
                if (data.getTileId() == -3) {
                    return FlurryConst.PARAM_WIDGET_TV;
                } else if (data.getTileId() == -2) {
                    return FlurryConst.PARAM_WIDGET_SPUTNIK;
                } else if (data.getTileId() == -5) {
                    return FlurryConst.PARAM_WIDGET_MEDICAMENTS;
                }
                return FlurryKeys.NONE.toString();
            case OPEN_STATE:
                return FlurryKeys.NONE.toString();
            case WEATHER:
                return FlurryConst.PARAM_WIDGET_WEATHER;
            case NEWS:
                return FlurryConst.PARAM_WIDGET_NEWS;
            case BOOKMARK:
                return FlurryConst.PARAM_WIDGET_BOOKMARK;
            case CURRENCY:
                return FlurryConst.PARAM_WIDGET_CURRENCY;
            default:
                return FlurryKeys.NONE.toString();
        }
    }
}
