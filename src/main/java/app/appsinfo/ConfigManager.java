/*
 * Keeps the app catalogue Config in a process-wide singleton. loadConfig reads a cached copy from
 * the private file config_v2, then replaces it with the bundled raw resource when there is no
 * cached copy or the bundled fileVersion is higher. refreshRemoteConfig fetches a copy over HTTP
 * in the background and passes it to updateConfig. Both paths use one rule: a config replaces the
 * current one only when none is held or its fileVersion is strictly greater, and each replacement
 * is written back to config_v2. loadConfig must run first, since it sets the context the other
 * methods use.
 */
package app.appsinfo;

import android.content.Context;

import com.quarevel.lib.appsinfo.model.App;
import com.quarevel.lib.appsinfo.model.Config;

import app.resources.AppResources;
import app.util.BrowserUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import okhttp3.OkHttpClient;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import rx.Observable;
import rx.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ConfigManager {

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialization makes that creation happen once.
     */
    public static class InstanceHolder {

        public static final ConfigManager INSTANCE = new ConfigManager();
    }

    public Config config;
    /**
     * Null until loadConfig runs; findCurrentApp, saveConfig and the request interceptor all read
     * it.
     */
    public Context context;
    /** True once loadConfig has run, so the config can be read. */
    public boolean enabled;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Builds a new client on each call, with an interceptor that delegates every request to
     * BrowserUtils.intercept using the stored context. The response is parsed on an io scheduler
     * thread and handed to updateConfig there, and IgnoreErrorAction drops any failure.
     */
    public void refreshRemoteConfig() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(chain -> BrowserUtils.intercept(context, chain));
        OkHttpClient okHttpClient = builder.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://mobileapi.example/apps/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(okHttpClient)
                .build();
        ConfigService apiService = retrofit.create(ConfigService.class);
        Observable<Config> configGet = apiService.fetchConfig();
        configGet.subscribeOn(Schedulers.io()).subscribe(this::updateConfig, IgnoreErrorAction.INSTANCE);
    }

    /**
     * Returns the first entry whose appId equals this package's name, or null when no config is
     * loaded or nothing matches.
     */
    public App findCurrentApp() {
        String packageName = context.getPackageName();
        if(config != null) {
            for (App app : config.apps) {
                if (app.appId.equals(packageName)) {
                    return app;
                }
            }
        }
        return null;
    }

    public void loadConfig(Context context) {
        this.context = context;
        this.enabled = true;
        Config cachedConfig = null;
        // On a first run the file does not exist, so opening it throws an IOException, which is
        // caught and leaves cachedConfig null.
        try (FileInputStream inputStream = context.openFileInput("config_v2");
             InputStreamReader streamReader = new InputStreamReader(inputStream)) {
            Gson gson = new Gson();
            cachedConfig = gson.fromJson(streamReader, Config.class);
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
        }
        this.config = cachedConfig;

        // Loading from raw json...
        InputStream inputStream = context.getResources().openRawResource(AppResources.conf_app_v2);
        InputStreamReader streamReader = new InputStreamReader(inputStream);
        Gson gson = new Gson();
        Config defaultConfig = gson.fromJson(streamReader, Config.class);

        // For example, cached fileVersion 3 and bundled 4 adopts the bundled copy and saves it,
        // while cached 5 and bundled 4 keeps the cached copy.
        boolean changed = this.config == null || defaultConfig.fileVersion > this.config.fileVersion;

        if (changed) {
            this.config = defaultConfig;
            this.saveConfig();
            // Removes the private file named config each time the bundled copy is adopted.
            context.deleteFile("config");
        }
    }

    /**
     * Equal versions are ignored, so re-fetching an unchanged remote file neither replaces nor
     * rewrites the config.
     */
    public void updateConfig(Config config) {
        boolean changed = this.config == null || config.fileVersion > this.config.fileVersion;
        if (changed) {
            this.config = config;
            this.saveConfig();
        }
    }

    /**
     * Does nothing while no config is held; otherwise overwrites config_v2 in private mode, and
     * any failure is printed rather than rethrown.
     */
    public final void saveConfig() {
        if(config == null) {
            return;
        }
        try {
            FileOutputStream outputStream = context.openFileOutput("config_v2", Context.MODE_PRIVATE);
            OutputStreamWriter streamWriter = new OutputStreamWriter(outputStream);
            Gson gson = new Gson();
            gson.toJson(config, streamWriter);
            streamWriter.close();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
