/*
 * Builds the dialog that pins the current tab as a home-screen shortcut. createBuilder inflates a
 * title field filled with the tab title and an icon view showing the favicon, then starts a
 * Picasso load of the page icon. A loaded bitmap replaces both the preview and the icon used for
 * the shortcut. Each event on the shared DialogSubjectHolder subject reloads the preview for the
 * current tab. On OK, saveShortcut builds an intent that opens MainActivity with the tab URL, then
 * pins it through ShortcutManager or broadcasts the launcher install action.
 */
package app.dialogs;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import app.browser.core.Tab;
import app.di.AppDependencies;
import app.di.DaggerAppComponent;
import app.browser.ui.BrowserController;
import app.browser.ui.DialogProvider;
import app.browser.ui.ShellDialog;
import app.browser.ui.ShellDialog.Builder;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import app.util.BrowserUtils;
import app.rate.LocaleHelper;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.app.MainActivity;

public class AddHomeScreenDialog extends DialogProvider {
    /**
     * Last bitmap Picasso loaded, or null before any load succeeds; saveShortcut then falls back
     * to the tab favicon.
     */
    public Bitmap icon;
    public ImageView iconView;
    public DialogSubjectHolder holder;

    public AddHomeScreenDialog(AppDependencies host) {
        super(host);
        holder = ((DaggerAppComponent) KMApplication.appComponent).dialogSubjectHolderProvider.get();
        // Each emission runs refreshIcon, which writes to iconView, a field that is set in
        // createBuilder.
        holder.subject.subscribe(this::refreshIcon);
    }

    @Override
    public Builder createBuilder() {
        Builder builder = new Builder();
        // The tab is read once here and captured by the OK handler, so the shortcut is made for
        // this tab.
        final Tab tab = host.getPreferencesHolder().getCurrentTab();
        final Context context = host.getActivity();
        View v = View.inflate(context, R.layout.ui_dialog_add_home_screen, null);
        final EditText titleView = v.findViewById(R.id.ui_dialog_page_title);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The dialog is found through the tag set on the builder below; if none is found,
                // nothing changes.
                BrowserController controller = (BrowserController) AddHomeScreenDialog.this.host.getNavigator();
                ShellDialog dialog = controller.getView().findDialog("add_home_screen_dialog");
                if (dialog == null) {
                    return;
                }
                // An empty title turns dismissOnPositive off; saveShortcut then shows a toast
                // instead of creating a shortcut.
                dialog.dismissOnPositive = s.length() > 0;
            }
        };
        titleView.addTextChangedListener(textWatcher);
        // The watcher is attached first, so it also sees this prefilled title.
        titleView.setText(tab.getTitle());
        iconView = v.findViewById(R.id.ui_dialog_icon);
        Tab tab1 = host.getPreferencesHolder().getCurrentTab();
        iconView.setImageBitmap(tab1.getFavicon());
        // The favicon is shown at once, and the Picasso result replaces it if the load succeeds.
        loadIcon();
        builder.title = BrowserUtils.getStringById(R.string.add_shortcut);
        builder.customView = v;
        builder.tag = "add_home_screen_dialog";
        builder.positiveText = BrowserUtils.getStringById(R.string.ok);
        // The listener passes the field, the tab captured above and the dialog on to saveShortcut.
        builder.positiveListener = (dialog, buttonType) -> saveShortcut(titleView, tab, dialog, buttonType);
        builder.negativeText = BrowserUtils.getStringById(R.string.cancel);
        builder.negativeListener = null;
        return builder;
    }

    public void saveShortcut(EditText titleView, Tab tab, ShellDialog dialog, ShellDialog.ButtonType buttonType) {
        String shortcutTitle = titleView.getText().toString();
        // For an empty title, shows a long toast and returns without building any intent.
        if (TextUtils.isEmpty(shortcutTitle)) {
            String toast = LocaleHelper.getInstance().strings.get(R.string.toast_empty_shortcut_name);
            Toast.makeText(host.getActivity(), toast, Toast.LENGTH_LONG).show();
            return;
        }
        final Context context = host.getActivity();
        String launchUrl = tab.getUrl();
        // The URL extra carries the tab address to MainActivity, and FLAG_ACTIVITY_NEW_TASK lets
        // the launcher start it.
        Intent shortcutIntent = new Intent(host.getActivity(), MainActivity.class)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("URL", launchUrl)
            .setAction(Intent.ACTION_MAIN);
        // Android 8.0 (API 26) and later use ShortcutManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            // If there is no manager or pinning is not supported, nothing is created and no other
            // path is tried.
            if (manager != null && manager.isRequestPinShortcutSupported()) {
                // The title is also the shortcut id, so a second shortcut with the same title
                // reuses that id.
                ShortcutInfo pinShortcutInfo =
                    new ShortcutInfo.Builder(context, shortcutTitle)
                        .setIcon(Icon.createWithBitmap(icon == null ? tab.getFavicon() : icon))
                        .setShortLabel(shortcutTitle)
                        .setIntent(shortcutIntent)
                        .build();
                // A null callback means the app gets no notice of whether the user accepted the
                // pin.
                manager.requestPinShortcut(pinShortcutInfo, null);
            }
        } else {
            ///安卓8.0以下，使用旧版api调用
            Intent addShortcutIntent = new Intent();
            // The launch intent is nested inside the broadcast, together with the name and icon.
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutTitle);
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon == null ? tab.getFavicon() : icon);
            addShortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            context.sendBroadcast(addShortcutIntent);
        }
    }

    /**
     * The Void argument only signals an event, and the current tab is read again here.
     */
    public void refreshIcon(Void unused) {
        Tab tab = host.getPreferencesHolder().getCurrentTab();
        iconView.setImageBitmap(tab.getFavicon());
        loadIcon();
    }

    public final void loadIcon() {
        Tab tab = host.getPreferencesHolder().getCurrentTab();
        Picasso.with(host.getActivity())
            .load(tab.pageInfo.iconUrl)
            .into(new Target() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                    icon = bitmap;
                    iconView.setImageBitmap(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            });
    }
}
