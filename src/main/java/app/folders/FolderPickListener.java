/*
 * Handles a tap on a folder row in browsing mode. It records the tapped folder as the fragment's
 * selection, reports it to the callback if one is set, then navigates back to leave the screen.
 */
package app.folders;

import android.view.View;

import app.browser.ui.BrowserController;

public class FolderPickListener implements FolderTreeAdapter.FolderItemListener {

    public final FoldersFragment fragment;

    public FolderPickListener(FoldersFragment folders) {
        fragment = folders;
    }

    @Override
    public void onItemClick(View v, int position) {
        fragment.selectedFolder = fragment.folderList.get(position);
        if (fragment.folderCallback != null) {
            fragment.folderCallback.onFolderChosen(fragment.selectedFolder);
        }
        ((BrowserController) fragment.getHostActivity().getNavigator()).onBackPressed();
    }
}
