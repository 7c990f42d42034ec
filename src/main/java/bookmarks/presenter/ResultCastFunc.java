package bookmarks.presenter;

import l.q.e_2;

/**
 * Casts its argument to Boolean; used as the filter after a bookmark move, so only a true result
 * lets the refresh run.
 */
public final class ResultCastFunc implements e_2 {
    public static final ResultCastFunc INSTANCE = new ResultCastFunc();

    private ResultCastFunc() { }

    @Override
    public final Object call(final Object value) {
        return (Boolean) value;
    }
}
