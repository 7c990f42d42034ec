/*
 * Casts an Object to Boolean; moveBookmark filters with it, so only a true result triggers
 * refreshAll.
 */
package bookmarks.presenter;

import rx.functions.Func1;

public final class ResultCastFunc implements Func1<Object, Boolean> {
    public static final ResultCastFunc INSTANCE = new ResultCastFunc();

    private ResultCastFunc() { }

    @Override
    public final Boolean call(final Object value) {
        return (Boolean) value;
    }
}
