/*
 * Supplies city data to the presenter from three sources: the city preferences file, a bundled
 * JSON asset of default cities, and a Retrofit suggestion API. The constructor takes the context
 * and CityPreferences from the application's Dagger component, so KMApplication.appComponent must
 * be set before any instance is created. Reads go through CityPreferences.loadCity, while the
 * write methods edit that class's SharedPreferences directly with the same key names it reads.
 * Those keys must therefore stay in step between the two classes.
 */
package app.city.data;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.BrowserUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.di.DaggerAppComponent;
import app.city.data.model.CityInfo;
import app.city.data.prefs.CityPreferences;
import app.city.data.prefs.CityListTypeToken;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.ui.city.model.api.CityApi;

import app.util2.GsonConverterFactory2;

public class CityRepositoryImpl implements CityRepository {

    public CityPreferences preferences;

    public Context context;

    /**
     * Built once in the constructor; CityPresenter calls getCitySuggest on it directly for
     * non-empty searches.
     */
    public CityApi cityApi;


    /**
     * Here we take context from {@link DaggerAppComponent}
     */
    public CityRepositoryImpl() {
        DaggerAppComponent component = (DaggerAppComponent) KMApplication.appComponent;
        context = component.contextProvider.get();
        preferences = component.cityPreferencesProvider.get();

        Context appContext = context;
        // 5 MB response cache in the app's cache directory
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.cache(new Cache(appContext.getCacheDir(), 5242880L));
        clientBuilder.addInterceptor(chain -> BrowserUtils.intercept(appContext, chain));
        OkHttpClient client = clientBuilder.build();

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://suggest.example");
        Gson gson = new Gson();
        // The Gson converter parses response bodies, and the RxJava adapter lets CityApi methods
        // return Observables that the presenter chains.
        cityApi = builder
                .addConverterFactory(new GsonConverterFactory2(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client)
                .build()
                .create(CityApi.class);
    }

    /**
     * Checks that the city is not null.
     */
    public static Boolean isPresent(CityInfo cityInfo) {
        // searchCities uses this as a filter to drop the null that getSavedCity returns when no
        // city is stored.
        return cityInfo != null;
    }

    /**
     * Returns null in auto-detect mode or when nothing was saved; see CityPreferences.loadCity.
     */
    public CityInfo readSavedCity() {
        return preferences.loadCity();
    }

    public CityInfo getSavedCity() {
        return preferences.loadCity();
    }

    public Boolean isAutoDetect() {
        return preferences.isAutoDetermine();
    }

    /**
     * Parses the defcities.json asset into a list of CityInfo. A missing or unreadable asset
     * throws IOException, which reaches the presenter's error callback.
     */
    public List<CityInfo> loadDefaultCities() throws IOException {
        Context appContext = context;
        List<CityInfo> list = new ArrayList<>();

        InputStream is = appContext.getAssets().open("defcities.json");
        InputStreamReader reader = new InputStreamReader(is);

        Gson gson = new Gson();
        Type type = new CityListTypeToken().getType();
        list.addAll((List) gson.fromJson(reader, type));
        reader.close();
        return list;
    }

    public Boolean setAutoDetect() {
        // Writing the auto_determine marker under city_name makes isAutoDetermine true and
        // loadCity return null; the other city keys are left as they were. commit writes
        // synchronously and returns whether it succeeded.
        return preferences.preferences.edit().putString("city_name", "auto_determine").commit();
    }

    /**
     * Overwrites the five keys that loadCity reads; a null city throws NullPointerException. The
     * presenter checks the returned commit result before updating the view.
     */
    public Boolean saveCity(CityInfo city) {
        SharedPreferences.Editor edit = this.preferences.preferences.edit();
        edit.putString("city_name", city.city);
        edit.putString("city_area", city.area);
        edit.putString("city_country", city.country);
        edit.putString("latitude", city.latitude);
        edit.putString("longitude", city.longitude);
        return edit.commit();
    }
}
