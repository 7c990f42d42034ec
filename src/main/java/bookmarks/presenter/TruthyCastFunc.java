/*
 * Casts an Object to Boolean; removeBookMark filters with it, so only a true result removes the
 * row.
 */
package bookmarks.presenter;

import rx.functions.Func1;

public final class TruthyCastFunc implements Func1<Object, Boolean> {
    public static final TruthyCastFunc INSTANCE = new TruthyCastFunc();

    private TruthyCastFunc() { }

    @Override
    public final Boolean call(final Object value) {
        return (Boolean) value;
    }
}
