package suggest.data;

import android.content.Context;

import h.x;

import java.util.ArrayList;
import java.util.List;

import l.g_2;
import l.r.a.f0;
import l.r.a.h0;
import l.r.a.q;
import l.r.e.k_2;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import app.di.DaggerAppComponent;
import app.search.SearchEngineManager;
import suggest.data.model.SuggestConverterFactory;
import suggest.data.model.Suggestion;
import ru.velralin.browser.app.KMApplication;
import app.ui.util.ViewUtils;

import rx.schedulers.Schedulers;

/**
 * Fetches suggestions from the current engine's suggest URL.
 */
public class SuggestRepository implements SuggestSource {

    public Context context;
    public HistoryBookmarkDaos daos;

    public SuggestRepository() {
        context = ((DaggerAppComponent) KMApplication.appComponent).contextProvider2.get();
        daos = new HistoryBookmarkDaos(context);
    }

    /**
     * Loads suggestions for the query from the current search engine and keeps only those of type QUERY.
     */
    public g_2<List<Suggestion>> suggest(String query) {
        String engine = SearchEngineManager.getInstance().getCurrentEngine().suggestUrl;
        // The query is appended directly after the engine's suggest URL.
        String url = ViewUtils.appendTwo(new StringBuilder(), engine, query);
        x.b_2 clientBuilder = new x.b_2();
        x client = new x(clientBuilder);
        g_2<List<Suggestion>> responseList = new Retrofit.Builder()
                .baseUrl("https://suggest.example")
                .addConverterFactory(new SuggestConverterFactory())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client)
                .build()
                .create(SuggestApi.class)
                .getSuggestJson(url)
                .h(ListCastFunctionAlt.instance).e(new SuggestQuerySetter(query)).t();

        // lift the response through an operator built on an observable of an empty list
        List<Suggestion> emptyList = new ArrayList<>();
        k_2 fallback = new k_2<>(emptyList);
        h0 operator = new h0<>(new f0(fallback));
        // Work runs on the io scheduler and results are delivered on the main thread.
        return g_2.<List<Suggestion>>u(new q<>(responseList.b, operator))
                .s(Schedulers.io())
                .m(l.o.c.a.a()).h(ListCastFunction.instance)
                .f(SuggestRepository::isQuery).t();
    }
    public static Boolean isQuery (Suggestion suggestion) {
        // A suggestion with a null type throws here.
        return (suggestion.type.toUpperCase()).equals("QUERY");
    }

}
