/*
 * Collects a name and a URL typed by the user. On OK it emits a new BookmarkModel on the items
 * stream of an ItemSubject taken from the application component. Dismissing the dialog hides the
 * keyboard for both fields.
 */
package app.ui.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.bookmarks.model.BookmarkModel;
import app.browser.core.UrlNormalizer;
import app.browser.ui.DialogProvider;
import app.browser.ui.ShellDialog;
import app.di.AppDependencies;
import app.di.DaggerAppComponent;
import app.subjects.ItemSubject;
import app.util.BrowserUtils;

import android.net.ParseException;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;

public class AddEmptyBookmarkDialog  extends DialogProvider {

    public EditText urlField;
    public EditText nameField;
    public ItemSubject presenter;

    public AddEmptyBookmarkDialog(AppDependencies appDependencies) {
        super(appDependencies);
        // The presenter comes from the application component's provider, not from the dependencies
        // passed in, so KMApplication.appComponent must already be a built DaggerAppComponent.
        this.presenter = ((DaggerAppComponent) KMApplication.appComponent).itemSubjectProvider.get();
    }

    @Override
    public ShellDialog.Builder createBuilder() {

        final View dialogView = View.inflate(host.getActivity(), R.layout.ui_dialog_add_empty_bookmark, null);

        nameField = (EditText) dialogView.findViewById(R.id.ui_dialog_add_empty_bookmark_name);
        urlField = (EditText) dialogView.findViewById(R.id.ui_dialog_add_empty_bookmark_url);

        ShellDialog.Builder builder = new ShellDialog.Builder();
        builder.title = BrowserUtils.getStringById(R.string.ui_dialog_add_empty_bookmark_title);
        builder.customView = dialogView;
        builder.tag = "add_empty_bookmark";
        builder.positiveText = BrowserUtils.getStringById(R.string.ok);
        builder.positiveListener = (dialog, which) -> {
            save();
        };
        builder.dismissListener = () -> clearFields();
        builder.negativeText = BrowserUtils.getStringById(R.string.cancel);
        builder.negativeListener = null;
        return builder;
    }

    /**
     * Both fields are trimmed. The URL is normalised when UrlNormalizer accepts it and kept as
     * typed when UrlNormalizer throws ParseException. A model is emitted only if both name and URL
     * are non-empty, so a field holding only spaces produces nothing.
     */
    public final void save() {
        String name = nameField.getText().toString().trim();
        String url = urlField.getText().toString().trim();

        try {
            url = new UrlNormalizer(url).toString();
        } catch (ParseException ex) {
            // keep the text as typed when it cannot be parsed
        }

        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)) {
            presenter.items.onNext(new BookmarkModel(
                    name,
                    url,
                    0L,
                    false)
            );
        }
    }

    /**
     * Only hides the keyboard for both fields; their text is left unchanged.
     */
    public final void clearFields() {
        BrowserUtils.hideKeyboardFromEditText(nameField);
        BrowserUtils.hideKeyboardFromEditText(urlField);
    }
}
