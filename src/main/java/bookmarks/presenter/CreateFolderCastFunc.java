/*
 * Casts a repository result to Boolean; createFolder filters with it, so only a true result
 * signals folderChanges.
 */
package bookmarks.presenter;

import rx.functions.Func1;

public final class CreateFolderCastFunc implements Func1<Object, Boolean> {
    public static final CreateFolderCastFunc INSTANCE = new CreateFolderCastFunc();

    private CreateFolderCastFunc() { }

    @Override
    public final Boolean call(final Object value) {
        return (Boolean) value;
    }
}
