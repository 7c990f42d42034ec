/*
 * Identity function that casts each item to Boolean; any other type throws ClassCastException.
 */
package app.city.presenter;

import rx.functions.Func1;

public final class ToBooleanFunc implements Func1 {

    public static final ToBooleanFunc INSTANCE = new ToBooleanFunc();

    private ToBooleanFunc() {
    }

    @Override
    public final Object call(Object value) {
        return ((Boolean) value);
    }
}
