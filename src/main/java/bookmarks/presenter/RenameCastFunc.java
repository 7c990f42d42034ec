/*
 * Casts an Object to Boolean; renameFolder filters with it, so only a true result updates the row.
 */
package bookmarks.presenter;

import rx.functions.Func1;

public final class RenameCastFunc implements Func1<Object, Boolean> {
    public static final RenameCastFunc INSTANCE = new RenameCastFunc();

    private RenameCastFunc() { }

    @Override
    public final Boolean call(final Object value) {
        return (Boolean) value;
    }
}
