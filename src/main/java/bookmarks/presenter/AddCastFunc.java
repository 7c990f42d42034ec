package bookmarks.presenter;

import l.q.e_2;

/**
 * Casts its argument to Boolean; only a true add result triggers loadBookmarks.
 */
public final class AddCastFunc implements e_2 {
    public static final AddCastFunc INSTANCE = new AddCastFunc();

    private AddCastFunc() { }

    @Override
    public final Object call(final Object value) {
        return (Boolean) value;
    }
}
