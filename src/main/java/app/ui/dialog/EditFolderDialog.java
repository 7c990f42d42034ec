/*
 * Renames a bookmark folder. After layout, the current title is filled in and selected and the
 * keyboard is shown. On OK, a non-blank trimmed name is written into the FolderNode, which is then
 * passed to the presenter's renameFolder. The keyboard is hidden when the dialog is dismissed.
 */
package app.ui.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.bookmarks.model.FolderNode;
import app.browser.ui.DialogProvider;
import app.browser.ui.ShellDialog;
import app.di.AppDependencies;
import app.util.BrowserUtils;

import bookmarks.presenter.BookmarkContract;
import bookmarks.presenter.BookmarkPresenter;

import ru.velralin.browser.R;

public class EditFolderDialog extends DialogProvider {

    public BookmarkContract folderService;
    public FolderNode folder;

    public EditFolderDialog(
        final AppDependencies appDependencies,
        final BookmarkContract folderService,
        final FolderNode folder
    ) {
        super(appDependencies);
        this.folderService = folderService;
        this.folder = folder;
    }

    @Override
    public ShellDialog.Builder createBuilder() {
        final View dialogView =  View.inflate(host.getActivity(), R.layout.ui_dialog_edit_folder, null);

        final EditText folderName = (EditText) dialogView.findViewById(R.id.ui_dialog_edit_folder_name);
        BrowserUtils.addGlobalLayoutListener(folderName, () -> fillName(folderName));

        ShellDialog.Builder builder = new ShellDialog.Builder();
        builder.title = BrowserUtils.getStringById(R.string.folders_edit_folder);
        builder.customView = dialogView;
        builder.tag = "edit_folder_dialog";
        builder.positiveText = BrowserUtils.getStringById(R.string.ok);
        builder.positiveListener = (dialog, which) -> onSave(folderName, dialog, which);
        builder.negativeText = BrowserUtils.getStringById(R.string.cancel);
        builder.negativeListener = null;
        builder.dismissListener = () -> hideKeyboard(folderName);
        return builder;
    }

    /**
     * Runs from a layout callback; selectAll lets the first keystroke replace the whole old title.
     */
    public void fillName(EditText folderName) {
        folderName.setText(folder.title);
        folderName.requestFocus();
        folderName.selectAll();

        host.getPreferenceStore().showKeyboard(folderName);
    }

    /**
     * Empty or whitespace-only input leaves the folder unchanged. The new title is set on the same
     * FolderNode the caller passed in before renameFolder runs, so the caller sees it too.
     * folderService must be a BookmarkPresenter, or the cast fails.
     */
    public void onSave(EditText folderName, ShellDialog dialog, ShellDialog.ButtonType which) {
        String folderTitle = folderName.getText().toString().trim();
        if (!TextUtils.isEmpty(folderTitle)) {
            folder.title = folderTitle;
            ((BookmarkPresenter) folderService).renameFolder(this.folder);
        }
    }

    public void hideKeyboard(EditText folderName) {
        host.getPreferenceStore().hideKeyboard(folderName);
    }

}
