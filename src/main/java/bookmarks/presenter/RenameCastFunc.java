package bookmarks.presenter;

import l.q.e_2;

/**
 * Casts its argument to Boolean; after a folder rename only a true result reaches
 * updateFolderView.
 */
public final class RenameCastFunc implements e_2 {
    public static final RenameCastFunc INSTANCE = new RenameCastFunc();

    private RenameCastFunc() { }

    @Override
    public final Object call(final Object value) {
        return (Boolean) value;
    }
}
