package bookmarks.presenter;

import l.q.e_2;

/**
 * Casts its argument to Boolean; after a folder move only a true result lets the refresh run.
 */
public final class MoveCastFunc implements e_2 {
    public static final MoveCastFunc INSTANCE = new MoveCastFunc();

    private MoveCastFunc() { }

    @Override
    public final Object call(final Object value) {
        return (Boolean) value;
    }
}
