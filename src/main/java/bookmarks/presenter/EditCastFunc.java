/*
 * Casts an Object to Boolean; deleteFolder filters with it, so only a true removal drops the row.
 */
package bookmarks.presenter;

import rx.functions.Func1;

public final class EditCastFunc implements Func1<Object, Boolean> {
    public static final EditCastFunc INSTANCE = new EditCastFunc();

    private EditCastFunc() { }

    @Override
    public final Boolean call(final Object value) {
        return (Boolean) value;
    }
}
