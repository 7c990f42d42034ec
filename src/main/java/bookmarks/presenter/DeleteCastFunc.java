/*
 * Casts an Object to Boolean; openFolder filters isValidFolder's result with it, so only true
 * refreshes.
 */
package bookmarks.presenter;

import rx.functions.Func1;

public final class DeleteCastFunc implements Func1<Object, Boolean> {
    public static final DeleteCastFunc INSTANCE = new DeleteCastFunc();

    private DeleteCastFunc() { }

    @Override
    public final Boolean call(final Object value) {
        return (Boolean) value;
    }
}
