/*
 * Asks for a new folder name and, on OK, publishes the trimmed name through a SearchQuerySubject
 * taken from the application component. The name field gets focus and the keyboard from a layout
 * callback, and the keyboard is hidden on dismiss.
 */
package app.ui.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.browser.ui.DialogProvider;
import app.browser.ui.ShellDialog;
import app.di.AppDependencies;
import app.di.DaggerAppComponent;
import app.subjects.SearchQuerySubject;
import app.util.BrowserUtils;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;

public class AddFolderDialog extends DialogProvider {

    public SearchQuerySubject folderStore;

    public AddFolderDialog(AppDependencies deps) {
        super(deps);
        this.folderStore = ((DaggerAppComponent) KMApplication.appComponent).searchQuerySubjectProvider.get();
    }

    @Override
    public ShellDialog.Builder createBuilder() {
        final View dialogView = View.inflate(host.getActivity(), R.layout.ui_dialog_add_folder, null);

        final EditText folderName = (EditText) dialogView.findViewById(R.id.ui_dialog_add_folder_name);
        // Focus and the keyboard are requested from a global layout callback, so they happen after
        // the dialog's view tree is laid out, not during inflation.
        BrowserUtils.addGlobalLayoutListener(folderName, () -> {
                folderName.requestFocus();
                host.getPreferenceStore().showKeyboard(folderName);
            }
        );

        ShellDialog.Builder builder = new ShellDialog.Builder();
        builder.title = BrowserUtils.getStringById(R.string.folders_add_folder);
        builder.customView = dialogView;
        builder.tag = "add_folder_dialog";
        builder.positiveText = BrowserUtils.getStringById(R.string.ok);
        builder.positiveListener = (dialog, which) -> {
                String folderTitle = folderName.getText().toString().trim();

                // A blank or whitespace-only name is dropped, so an empty folder title is never
                // published.
                if (!TextUtils.isEmpty(folderTitle)) {
                    folderStore.publish(folderTitle);
                }
            };
        builder.negativeText = BrowserUtils.getStringById(R.string.cancel);
        builder.negativeListener = null;
        builder.dismissListener = () -> hideKeyboard(folderName);
        return builder;
    }

    public void hideKeyboard(EditText editText) {
        host.getPreferenceStore().hideKeyboard(editText);
    }

}
