/*
 * Retrofit interface that fetches a suggestion list as an Observable from a full request URL.
 */
package suggest.data;

import java.util.List;

import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

import suggest.data.model.Suggestion;

public interface SuggestApi {

    @GET
    Observable<List<Suggestion>> getSuggestJson(
            @Url String url
    );
}
