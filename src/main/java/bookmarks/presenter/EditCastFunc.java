package bookmarks.presenter;

import l.q.e_2;

/**
 * Casts its argument to Boolean; after a folder removal only a true result reaches removeFolder.
 */
public final class EditCastFunc implements e_2 {
    public static final EditCastFunc INSTANCE = new EditCastFunc();

    private EditCastFunc() { }

    @Override
    public final Object call(final Object value) {
        return (Boolean) value;
    }
}
