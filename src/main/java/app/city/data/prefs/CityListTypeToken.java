/*
 * Captures the generic type List<CityInfo> so Gson can parse JSON city arrays.
 */
package app.city.data.prefs;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import app.city.data.model.CityInfo;

public final class CityListTypeToken extends TypeToken<List<CityInfo>> {
}
