/*
 * Routes clicks on the folders screen by view id. Cancel returns to browsing and the logo
 * navigates back. Add starts a new folder under the root, and the pick button opens the folder
 * tree. Save stores a new folder under the chosen parent, reports it to the callback, then leaves
 * the screen.
 */
package app.folders;

import android.text.TextUtils;
import android.view.View;

import java.sql.SQLException;

import app.browser.core.BookmarkStore;
import app.browser.ui.BrowserController;

import ru.velralin.browser.R;
import ru.velralin.browser.ui.bookmarks.BookmarkFolder;

public class FoldersClickListener implements View.OnClickListener {

    public final FoldersFragment fragment;

    public FoldersClickListener(FoldersFragment folders) {
        fragment = folders;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shell_folders_cancel:
                fragment.setMode(FoldersFragment.MODE_BROWSING);
                break;
            case R.id.folders_head_logo:
                ((BrowserController) fragment.getHostActivity().getNavigator()).onBackPressed();
                break;
            case R.id.shell_folders_save:
                String folderName = fragment.nameInput.getText().toString();
                boolean saved = false;
                // An empty name saves nothing and leaves the form open, because saved stays false.
                if (!TextUtils.isEmpty(folderName)) {
                    BookmarkStore bsm = fragment.getHostActivity().getPreferencesHolder().getBookmarkStore();
                    BookmarkFolder parent = fragment.selectedFolder;
                    BookmarkFolder folder = new BookmarkFolder();
                    // The folder is stored with user 0, the same value reloadFolders filters on,
                    // so it appears in the tree. Its parent is the folder chosen in the form.
                    folder.mUser = 0;
                    folder.mTitle = folderName;
                    folder.mParentFolder = parent;
                    try {
                        // A failed insert is only logged. The callback still receives the folder
                        // and the screen still closes.
                        bsm.folderDao.create(folder);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    if (fragment.folderCallback != null) {
                        fragment.folderCallback.onFolderChosen(folder);
                    }
                    saved = true;
                }
                if (saved) {
                    // After a save, the keyboard is hidden before leaving, and subscribers to the
                    // close subject are signalled once navigation back has been requested.
                    fragment.getHostActivity().getPreferenceStore().hideKeyboard(fragment.saveButton);
                    fragment.setMode(FoldersFragment.MODE_BROWSING);
                    ((BrowserController) fragment.getHostActivity().getNavigator()).onBackPressed();
                    fragment.folderChanges.closes.onNext(null);
                }
                break;
            case R.id.folders_head_btn_add_folder:
                fragment.selectRootFolder();
                fragment.setMode(FoldersFragment.MODE_ADDING);
                break;
            case R.id.btn_pick_folder:
                fragment.setMode(FoldersFragment.MODE_PICKING);
                break;
            default:{}
        }
    }
}
