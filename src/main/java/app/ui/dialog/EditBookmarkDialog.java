/*
 * Edits an existing bookmark's title and folder; the URL is shown but cannot be edited. The
 * constructor finds the bookmark's current folder, and createBuilder fills in the views. The
 * folder picker reports back through updateFolder, which replaces the folder field. On save,
 * updateBookmark on the preferences holder receives the bookmark, the last chosen folder, the
 * title text and whether the title was edited.
 */
package app.ui.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.browser.core.ActivityHost;
import app.browser.ui.BrowserController;
import app.browser.ui.DialogProvider;
import app.browser.ui.ShellDialog;
import app.folders.FolderChosenCallback;
import app.log.Logger;
import app.util.BrowserUtils;

import ru.velralin.browser.R;
import ru.velralin.browser.ui.bookmarks.Bookmark;
import ru.velralin.browser.ui.bookmarks.BookmarkFolder;

public class EditBookmarkDialog  extends DialogProvider {

    public Bookmark bookmark;
    public BookmarkFolder folder;
    public boolean titleChanged;

    public EditText titleField;
    public TextWatcher titleWatcher;
    public TextView urlView;
    public TextView folderView;

    public EditBookmarkDialog(ActivityHost host, final Bookmark bookmark) {
        super(host.getDependencies());
        this.bookmark = bookmark;
        // Reads bookmark and its mParentFolder, so both must be non-null when the dialog is
        // created. The folder is looked up again by id in the bookmark store instead of being used
        // as given.
        this.folder = this.host.getPreferencesHolder().getBookmarkStore().getFolderById(this.bookmark.mParentFolder.mId);
    }

    @Override
    public ShellDialog.Builder createBuilder() {
        titleWatcher = new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            // Any edit after the title is filled in counts as a change, even typing the original
            // title back.
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                titleChanged = true;
            }
            @Override public void afterTextChanged(Editable s) {

            }
        };

        final View dialogView = View.inflate(host.getActivity(), R.layout.ui_dialog_change_bookmark, null);

        titleField = (EditText) dialogView.findViewById(R.id.ui_dialog_change_bookmark_title);
        urlView = (TextView) dialogView.findViewById(R.id.ui_dialog_change_bookmark_url);
        folderView = (TextView) dialogView.findViewById(R.id.ui_dialog_change_bookmark_folder);

        FolderChosenCallback callback = folder1 -> updateFolder(folder1);

        folderView.setOnClickListener(clickedView -> onFolderClick(callback, clickedView));

        // Shows the initial folder title using the folder found in the constructor, before any
        // pick can reach the callback.
        updateFolder(folder);

        titleChanged = false;
        // The watcher is detached during setText, so the filled-in title does not mark the title
        // as changed.
        if (bookmark != null) {
            titleField.removeTextChangedListener(titleWatcher);
            titleField.setText(bookmark.mTitle);
            titleField.addTextChangedListener(titleWatcher);
            urlView.setText(bookmark.mUrl);
        }

        ShellDialog.Builder builder = new ShellDialog.Builder();
        builder.title = BrowserUtils.getStringById(R.string.change_bookmark_title);
        builder.customView = dialogView;
        builder.tag = "change_favorite_dialog";
        builder.positiveText = BrowserUtils.getStringById(R.string.add_bookmark_save);
        // The title text is passed untrimmed, together with whichever folder was picked last.
        builder.positiveListener = (dialog, which) -> {
                String newTitle = titleField.getText().toString();
                host.getPreferencesHolder().updateBookmark(bookmark, folder, newTitle, titleChanged);
            };
        builder.negativeText = BrowserUtils.getStringById(R.string.add_bookmark_cancel);
        builder.negativeListener = null;
        builder.dismissListener = this::hideKeyboard;
        return builder;
    }

    public void onFolderClick(final FolderChosenCallback callback, View v) {
        if (titleField.hasFocus()) {
            host.getPreferenceStore().hideKeyboard(titleField);
            titleField.clearFocus();
        }

        ((BrowserController) host.getNavigator()).showFolders(callback);
    }

    public void hideKeyboard() {
        host.getPreferenceStore().hideKeyboard(titleField);
    }

    /**
     * A null folder is stored as it is and leaves the label showing the previous title; saving
     * then passes null as the folder.
     */
    public final void updateFolder(BookmarkFolder folder) {
        this.folder = folder;

        if (this.folder != null) {
            folderView.setText(BrowserUtils.getFolderTitle(this.folder));
        }

        String.format("updatePickedFolder :%s", folder);
        Logger.callerLocation();
    }

}
