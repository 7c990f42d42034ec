/*
 * Provides one shared RxJava four-argument function, reachable only through INSTANCE because the
 * constructor is private; call expects a list, a Location and two more lists, in that order.
 */
package app.home.presenter;

import android.location.Location;

import java.util.List;

import rx.functions.Func4;

public final class HomeDataCombiner implements Func4 {

    public static final HomeDataCombiner INSTANCE = new HomeDataCombiner();

    private HomeDataCombiner() {

    }

    // Only casts the inputs; no combined result is built.
    @Override
    public final Object call(Object t1, Object t2, Object t3, Object t4) {
        List categories = (List) t1;
        Location location = (Location) t2;
        List currencies = (List) t3;
        List favourites = (List) t4;
        return null;
    }
}
