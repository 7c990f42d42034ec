package bookmarks.presenter;

import l.q.e_2;

/**
 * Casts its argument to Boolean; openFolder uses it as a filter so only a valid folder leads to
 * refreshAll.
 */
public final class DeleteCastFunc implements e_2 {
    public static final DeleteCastFunc INSTANCE = new DeleteCastFunc();

    private DeleteCastFunc() { }

    @Override
    public final Object call(final Object value) {
        return (Boolean) value;
    }
}
