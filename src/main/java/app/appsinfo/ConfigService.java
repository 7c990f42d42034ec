/*
 * Retrofit interface issuing GET conf_app_v2.json relative to the client's base URL, parsed into a
 * Config.
 */
package app.appsinfo;

import com.quarevel.lib.appsinfo.model.Config;

import rx.Observable;

import retrofit2.http.GET;

public interface ConfigService {

    @GET("conf_app_v2.json")
    Observable<Config> fetchConfig();
}
