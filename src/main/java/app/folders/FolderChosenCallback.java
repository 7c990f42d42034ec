/*
 * Callback that receives the bookmark folder a user picked or created.
 */
package app.folders;

import ru.velralin.browser.ui.bookmarks.BookmarkFolder;

public interface FolderChosenCallback {
    void onFolderChosen(BookmarkFolder selectedFolder);
}
