package bookmarks.presenter;

import l.q.e_2;

/**
 * Casts its argument to Boolean; only a true result from addFolder reaches onFolderCreated and its
 * menu notification.
 */
public final class CreateFolderCastFunc implements e_2 {
    public static final CreateFolderCastFunc INSTANCE = new CreateFolderCastFunc();

    private CreateFolderCastFunc() { }

    @Override
    public final Object call(final Object value) {
        return (Boolean) value;
    }
}
