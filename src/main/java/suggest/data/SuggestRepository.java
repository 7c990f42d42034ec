/*
 * Fetches search suggestions for a query from the current engine's suggest URL, using Retrofit
 * with RxJava. The converter's list is flattened, each item is stamped with the query, and the
 * list is rebuilt. Any failure becomes an empty list. Work runs on the IO scheduler, results
 * arrive on the main thread, and only items whose type is QUERY are kept.
 */
package suggest.data;

import android.content.Context;
import android.net.Uri;

import okhttp3.OkHttpClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import app.di.DaggerAppComponent;
import app.search.SearchEngineManager;
import suggest.data.model.SuggestConverterFactory;
import suggest.data.model.Suggestion;
import ru.velralin.browser.app.KMApplication;
import app.ui.util.ViewUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SuggestRepository implements SuggestSource {

    public Context context;
    public HistoryBookmarkDaos daos;

    public SuggestRepository() {
        // The context comes from the application component's provider, so the component must be
        // built before this constructor runs.
        context = ((DaggerAppComponent) KMApplication.appComponent).contextProvider.get();
        daos = new HistoryBookmarkDaos(context);
    }

    /**
     * Loads suggestions for the query from the current search engine and keeps only those of type QUERY.
     */
    public Observable<List<Suggestion>> suggest(String query) {
        String engine = SearchEngineManager.getInstance().getCurrentEngine().suggestUrl;
        // The query is encoded and appended after the engine's suggest URL.
        String url = ViewUtils.append(new StringBuilder(), engine, Uri.encode(query));
        // A new client and Retrofit instance are built on every call; an absolute @Url replaces
        // the base URL.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        OkHttpClient client = clientBuilder.build();
        Observable<List<Suggestion>> responseList = new Retrofit.Builder()
                .baseUrl("https://suggest.example")
                .addConverterFactory(new SuggestConverterFactory())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client)
                .build()
                .create(SuggestApi.class)
                .getSuggestJson(url)
                .flatMapIterable(ListCastFunctionAlt.instance).doOnNext(new SuggestQuerySetter(query)).toList();

        // an error in the response falls back to an observable of an empty list
        List<Suggestion> emptyList = new ArrayList<>();
        // Because onErrorResumeNext comes before the schedulers, a network or parsing error gives
        // an empty list on the main thread instead of an error.
        return responseList.onErrorResumeNext(Observable.just(emptyList))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).flatMapIterable(ListCastFunction.instance)
                .filter(SuggestRepository::isQuery).toList();
    }
    /**
     * The comparison ignores case through toUpperCase, so both query and QUERY pass.
     */
    public static Boolean isQuery (Suggestion suggestion) {
        return (suggestion.type.toUpperCase()).equals("QUERY");
    }

}
