/*
 * Casts an Object to Boolean; moveFolder filters with it, so only a true result triggers
 * refreshAll.
 */
package bookmarks.presenter;

import rx.functions.Func1;

public final class MoveCastFunc implements Func1<Object, Boolean> {
    public static final MoveCastFunc INSTANCE = new MoveCastFunc();

    private MoveCastFunc() { }

    @Override
    public final Boolean call(final Object value) {
        return (Boolean) value;
    }
}
