/*
 * RxJava filter predicate that passes a Boolean item only when it is true, by returning it
 * unchanged.
 */
package app.city.presenter;

import rx.functions.Func1;

public final class ToBooleanFilter implements Func1 {

    public static final ToBooleanFilter INSTANCE = new ToBooleanFilter();

    private ToBooleanFilter() {
    }

    @Override
    public final Object call(Object value) {
        return ((Boolean) value);
    }
}
