/*
 * Casts a repository result to Boolean; addBookmark filters with it, so only a true result reloads
 * bookmarks.
 */
package bookmarks.presenter;

import rx.functions.Func1;

public final class AddCastFunc implements Func1<Object, Boolean> {
    public static final AddCastFunc INSTANCE = new AddCastFunc();

    private AddCastFunc() { }

    @Override
    public final Boolean call(final Object value) {
        return (Boolean) value;
    }
}
