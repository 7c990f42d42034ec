package bookmarks.presenter;

import l.q.e_2;

/**
 * Casts its argument to Boolean, so a non-Boolean input throws ClassCastException and a null
 * passes through as null.
 */
public final class TruthyCastFunc implements e_2 {
    public static final TruthyCastFunc INSTANCE = new TruthyCastFunc();

    private TruthyCastFunc() { }

    @Override
    public final Object call(final Object value) {
        return (Boolean) value;
    }
}
