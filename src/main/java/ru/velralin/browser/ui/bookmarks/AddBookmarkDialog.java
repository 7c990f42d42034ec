/*
 * Shows a dialog that bookmarks the current tab. Each time it is resumed or unhidden, its title,
 * URL and screenshot are filled from the controller's current tab, and Save hands the title and
 * favorite flag to the controller. A text watcher on the title records whether the user typed in
 * it. The watcher is detached while the code itself sets the title, so filling the field does not
 * count as an edit. Both buttons clear the fields, hide the keyboard and close the panel.
 */
package ru.velralin.browser.ui.bookmarks;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import app.rate.LocaleHelper;

import ru.velralin.browser.R;
import ru.velralin.browser.engine.Tab;
import ru.velralin.browser.savepages.SaveWebPageManager;
import ru.velralin.browser.ui.DialogShellFragment;

public class AddBookmarkDialog extends DialogShellFragment {

    private TextWatcher textWatcher;
    /**
     * True once the user changes the title after it was filled; passed on to addBookmark.
     */
    boolean userEdited;
    private EditText titleField;
    private EditText urlField;
    private ImageView thumbnailView;
    private CheckBox favoriteCheckBox;

    @Override
    protected final CharSequence getOkLabel() {
        return LocaleHelper.getInstance().getString(R.string.add_bookmark_save);
    }

    @Override
    protected final CharSequence getCancelLabel() {
        return LocaleHelper.getInstance().getString(R.string.add_bookmark_cancel);
    }

    @Override
    protected final CharSequence getTitle() {
        return LocaleHelper.getInstance().getString(R.string.add_bookmark_title);
    }

    public static AddBookmarkDialog findDialog(FragmentManager fm) {
        return (AddBookmarkDialog) fm.findFragmentByTag("add_favorite_dialog");
    }

    /**
     * Reuses the dialog found under its tag, or else adds a new one with empty arguments in the
     * top container. The commit runs later, so a newly created dialog is not yet attached when it
     * is returned.
     */
    public static AddBookmarkDialog showOrCreate(FragmentManager fm) {
        AddBookmarkDialog d = findDialog(fm);

        if (d == null) {
            d = new AddBookmarkDialog();
            Bundle b = new Bundle();
            d.setArguments(b);

            fm.beginTransaction().replace(R.id.ui_main_top_container, d, "add_favorite_dialog")
                    .commit();
        }

        return d;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate, before populateFields and clearFields use it.
        textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                userEdited = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        };

    }

    @Override
    protected final View createBody(LayoutInflater inflater, ViewGroup container) {
        View body = inflater.inflate(R.layout.ui_dialog_add_bookmark, container, false);

        titleField = (EditText) body.findViewById(R.id.ui_dialog_add_bookmark_title);
        urlField = (EditText) body.findViewById(R.id.ui_dialog_add_bookmark_url);
        thumbnailView = (ImageView) body.findViewById(R.id.ui_dialog_add_bookmark_image);
        favoriteCheckBox = (CheckBox) body.findViewById(R.id.ui_dialog_add_bookmark_favorite);

        return body;
    }

    @Override
    public void onResume() {
        super.onResume();
        populateFields();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refilled on every showing, so the dialog reflects whichever tab is current now.
        if (!hidden) populateFields();
    }

    private void populateFields() {
        Tab t = getUiController().getCurrentTab();

        userEdited = false;

        // The watcher is detached around setText so the filled-in title does not set userEdited,
        // then attached again for the user's typing.
        titleField.removeTextChangedListener(textWatcher);
        titleField.setText(t.getTitle());
        titleField.addTextChangedListener(textWatcher);

        // The URL field shows what findUrlFromFileName returns for the tab's URL; it has no
        // watcher, so edits there do not set userEdited.
        urlField.setText(SaveWebPageManager.getInstance().findUrlFromFileName(t.getUrl()));

        thumbnailView.setImageBitmap(t.getScreenshot());
    }

    @Override
    protected final void onCancelClicked() {
        clearFields();
        getUiController().closePanel();
        getInputModule().hideKeyboard(titleField);
    }

    @Override
    protected final void onOkClicked() {
        // The title is read before clearFields empties the field; the URL field's text is not
        // passed to addBookmark.
        String title = titleField.getText().toString();

        getUiController()
                .addBookmark(
                        title,
                        favoriteCheckBox.isChecked(),
                        userEdited
                );

        getInputModule().hideKeyboard(titleField);
        clearFields();
        getUiController().closePanel();
    }

    private void clearFields() {
        userEdited = false;
        // The watcher is left detached here; populateFields attaches it again on the next showing.
        titleField.removeTextChangedListener(textWatcher);
        titleField.setText("");
        urlField.setText("");
        favoriteCheckBox.setChecked(false);
    }
}
