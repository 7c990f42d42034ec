/*
 * Builds the add-page dialog, which saves the current tab as a bookmark, adds it to the start
 * page, or saves the page itself. createBuilder inflates the layout and wires the three option
 * rows to selectMode. It then picks the target folder from the stored folder id and fills the
 * title from the current tab. The positive button acts on whichever mode is current when it is
 * pressed. The folder picker reports back through updatePickedFolder, which uses the same fallback
 * and writes the chosen id back to preferences. titleChanged is shared by the text watcher and the
 * save action, so the holder can tell an edited title from the tab's own.
 */
package app.ui.dialog;

import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.browser.core.ActivityHost;
import app.browser.core.Tab;
import app.browser.ui.BrowserController;
import app.browser.ui.DialogProvider;
import app.browser.ui.ShellDialog;
import app.folders.FolderChosenCallback;
import app.log.Logger;
import app.util.BrowserUtils;

import ru.velralin.browser.R;
import ru.velralin.browser.ui.bookmarks.BookmarkFolder;

public class AddBookmarkDialog extends DialogProvider {

    /**
     * The mode codes are only compared with one another, in selectMode and in the positive
     * listener; their values mean nothing else here.
     */
    private static final int MODE_SAVE_BOOKMARK = 101;
    private static final int MODE_ADD_STARTPAGE = 102;
    private static final int MODE_SAVE_PAGE = 103;

    /**
     * Holds one of the three MODE constants once selectMode has run; the positive listener reads
     * it to choose between addBookmark and savePage.
     */
    public int mode;
    /**
     * Folder that a bookmark or start-page entry is saved into. It is null only when neither the
     * stored id nor the ROOT lookup yields a folder, and then both bookmark modes save nothing.
     */
    public BookmarkFolder selectedFolder;
    /**
     * True once the user has edited the title after it was filled in; passed to addBookmark
     * alongside the text.
     */
    public boolean titleChanged;
    public EditText titleField;
    public TextView folderView;

    public View saveBookmarkItem;
    public View addStartpageItem;
    public View saveItem;

    public ImageView saveBookmarkImage;
    public ImageView addStartpageImage;
    public ImageView saveImage;

    /**
     * Both colours are loaded from resources on each createBuilder call, and selectMode applies
     * them as tints on the three option icons.
     */
    public int selectedColor;
    public int unselectedColor;
    public TextWatcher titleWatcher;

    public AddBookmarkDialog(ActivityHost host) {
        super(host.getDependencies());
    }

    @Override
    public ShellDialog.Builder createBuilder() {

        // Any text change after the title is filled in marks it as edited, even typing the
        // original text back.
        titleWatcher = new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                titleChanged = true;
            }
            @Override public void afterTextChanged(Editable s) {

            }
        };

        final View dialogView = View.inflate(host.getActivity(), R.layout.ui_dialog_add_bookmark, null);

        titleField = (EditText) dialogView.findViewById(R.id.ui_dialog_add_page_title);

        saveBookmarkItem = dialogView.findViewById(R.id.ui_dialog_add_page_save_bookmark_item);
        // Each option row only switches the mode; nothing is saved until the positive button is
        // pressed.
        saveBookmarkItem.setOnClickListener(view -> selectMode(MODE_SAVE_BOOKMARK));
        addStartpageItem = dialogView.findViewById(R.id.ui_dialog_add_page_add_startpage_item);
        addStartpageItem.setOnClickListener(view -> selectMode(MODE_ADD_STARTPAGE));
        saveItem = dialogView.findViewById(R.id.ui_dialog_add_page_save_item);
        saveItem.setOnClickListener(view -> selectMode(MODE_SAVE_PAGE));

        saveBookmarkImage = (ImageView) dialogView.findViewById(R.id.ui_dialog_add_page_save_bookmark_image);
        addStartpageImage = (ImageView) dialogView.findViewById(R.id.ui_dialog_add_page_add_startpage_image);
        saveImage = (ImageView) dialogView.findViewById(R.id.ui_dialog_add_page_save_image);

        // The colours must be loaded before the selectMode call below, which tints the icons with
        // them.
        selectedColor = ContextCompat.getColor(host.getPreferencesHolder().getContext(), R.color.add_page_item_selector_true);
        unselectedColor = ContextCompat.getColor(host.getPreferencesHolder().getContext(), R.color.add_page_item_selector_false);

        // The same callback goes to the folder picker on every click, so each pick lands in
        // updatePickedFolder.
        final FolderChosenCallback callback = this::updatePickedFolder;

        // folderView must be found before selectMode runs, because selectMode enables or disables
        // it.
        folderView = (TextView) dialogView.findViewById(R.id.ui_dialog_add_page_folder);
        folderView.setOnClickListener(clickedView -> onFolderClick(callback, clickedView));

        // Save-bookmark is the default mode each time the dialog is built.
        selectMode(MODE_SAVE_BOOKMARK);

        selectedFolder = null;
        // The last used folder id comes from preferences; -1 is the default when none has been
        // stored.
        selectedFolder = host.getPreferencesHolder().getBookmarkStore().getFolderById(
            host.getConfigManager().getPreferences().getLong(
                "SHARED_PREFS_CURRENT_FOLDER_ID", -1L
            )
        );
        // A folder that is missing, or whose mUser is non-zero, is replaced by the ROOT folder.
        // For example, a stored folder with mUser 2 leads to ROOT being shown and ROOT's id being
        // written back, so the next dialog opens on ROOT.
        if (selectedFolder == null || selectedFolder.mUser != 0) {
            selectedFolder = host.getPreferencesHolder().getBookmarkStore().getFolderByType(BookmarkFolder.BookmarkFolderType.ROOT);
        }

        // commit writes the resolved id synchronously, so the next open reads it.
        if (selectedFolder != null) {
            folderView.setText(BrowserUtils.getFolderTitle(selectedFolder));
            host.getConfigManager().getEditor().putLong(
                    "SHARED_PREFS_CURRENT_FOLDER_ID",
                    selectedFolder.mId
            ).commit();
        }

        String.format("updatePickedFolder :%s", (Object) null);
        Logger.callerLocation();



        Tab tab = host.getPreferencesHolder().getCurrentTab();
        // The flag is reset before the title is filled in, and the watcher is detached around
        // setText, so the tab title put in here does not count as an edit.
        titleChanged = false;
        titleField.removeTextChangedListener(titleWatcher);
        titleField.setText(tab.getTitle());
        titleField.addTextChangedListener(titleWatcher);

        ShellDialog.Builder builder = new ShellDialog.Builder();
        builder.title = BrowserUtils.getStringById(R.string.add_bookmark_title);
        builder.customView = dialogView;
        builder.tag = "add_page_dialog";
        builder.positiveText = BrowserUtils.getStringById(R.string.add_bookmark_save);
        // Both bookmark modes pass the same title, edited flag and folder to addBookmark,
        // differing only in the last argument: false for a bookmark, true for the start page. Both
        // do nothing if no folder was resolved. Save-page mode ignores the folder, which matches
        // the picker being disabled in that mode.
        builder.positiveListener = (dialog, which) -> {
                if (mode == MODE_SAVE_BOOKMARK) {
                    if (selectedFolder != null) {
                        host.getPreferencesHolder().addBookmark(
                            titleField.getText().toString(),
                            titleChanged,
                            selectedFolder,
                            false
                        );
                    }
                } else if (mode == MODE_ADD_STARTPAGE) {
                    if (selectedFolder != null) {
                        host.getPreferencesHolder().addBookmark(
                            titleField.getText().toString(),
                            titleChanged,
                            selectedFolder,
                            true
                        );
                    }
                } else if (mode == MODE_SAVE_PAGE) {
                    host.getPreferencesHolder().savePage();
                }
        };
        builder.negativeText = BrowserUtils.getStringById(R.string.add_bookmark_cancel);
        // With no negative listener, Cancel just closes the dialog; the dismiss listener still
        // hides the keyboard.
        builder.negativeListener = null;
        builder.dismissListener = this::hideKeyboard;
        return builder;
    }

    /**
     * Hides the keyboard and takes focus off the title before the folder list opens. The navigator
     * must be a BrowserController, or the cast fails.
     */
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
     * Stores the mode first, then marks exactly one row selected and tints its icon with
     * selectedColor using SRC_ATOP; the other two icons get unselectedColor. The folder picker is
     * enabled in both bookmark modes and disabled in save-page mode. A value other than the three
     * constants is stored but leaves the views unchanged. createBuilder must already have set the
     * views and colours.
     */
    public final void selectMode(int newMode) {
        mode = newMode;

        switch (newMode) {

            case MODE_SAVE_BOOKMARK:

                saveBookmarkItem.setSelected(true);
                addStartpageItem.setSelected(false);
                saveItem.setSelected(false);

                folderView.setEnabled(true);

                saveBookmarkImage.setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
                addStartpageImage.setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
                saveImage.setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);

                break;

            case MODE_ADD_STARTPAGE:

                saveBookmarkItem.setSelected(false);
                addStartpageItem.setSelected(true);
                saveItem.setSelected(false);

                folderView.setEnabled(true);

                saveBookmarkImage.setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
                addStartpageImage.setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
                saveImage.setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);

                break;

            case MODE_SAVE_PAGE:

                saveBookmarkItem.setSelected(false);
                addStartpageItem.setSelected(false);
                saveItem.setSelected(true);

                folderView.setEnabled(false);

                saveBookmarkImage.setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
                addStartpageImage.setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
                saveImage.setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
                break;
        }
    }

    /**
     * Applies a folder chosen in the picker. A null choice falls back to the stored folder id, and
     * then the same mUser-and-ROOT rule as in createBuilder applies. The result is shown and its
     * id persisted, so if the stored id points at ROOT, a null pick keeps ROOT selected.
     */
    public final void updatePickedFolder(BookmarkFolder folder) {
        selectedFolder = folder;
        if (folder == null) {
            selectedFolder = host.getPreferencesHolder().getBookmarkStore().getFolderById(
                    host.getConfigManager().getPreferences().getLong(
                    "SHARED_PREFS_CURRENT_FOLDER_ID", -1L
                    )
            );
        }
        if (selectedFolder == null || selectedFolder.mUser != 0) {
            selectedFolder = host.getPreferencesHolder().getBookmarkStore().getFolderByType(BookmarkFolder.BookmarkFolderType.ROOT);
        }

        if (selectedFolder != null) {
            folderView.setText(BrowserUtils.getFolderTitle(selectedFolder));
            host.getConfigManager().getEditor().putLong(
                    "SHARED_PREFS_CURRENT_FOLDER_ID",
                    selectedFolder.mId
            ).commit();
        }

        String.format("updatePickedFolder :%s", folder);
        Logger.callerLocation();
    }

}
