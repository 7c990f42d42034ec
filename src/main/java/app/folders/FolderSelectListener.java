/*
 * Handles a tap on a folder row in picking mode. It makes that folder the parent of the folder
 * being created and returns to the adding form.
 */
package app.folders;

import android.view.View;

public class FolderSelectListener implements FolderTreeAdapter.FolderItemListener {

    public final FoldersFragment fragment;

    public FolderSelectListener(FoldersFragment folders) {
        fragment = folders;
    }

    @Override
    public void onItemClick(View v, int position) {
        fragment.selectedFolder = fragment.folderList.get(position);
        fragment.setMode(FoldersFragment.MODE_ADDING);
    }
}
