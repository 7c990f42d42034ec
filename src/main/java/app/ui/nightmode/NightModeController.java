/*
 * Wires the night mode dialog's content view: a theme list backed by a NightModeAdapter, a
 * brightness seek bar and an auto-brightness check box, and it implements the listener interfaces
 * for both controls. Seek bar changes and check box toggles go straight to the NightModePresenter.
 * It can also open the system screen that grants this app's package permission to write settings,
 * but only when some activity can handle that request.
 */
package app.ui.nightmode;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.ui.PopupStack;
import app.browser.ui.ShellDialog;
import app.ui.nightmode.presenter.NightModePresenter;

import java.util.List;

import ru.velralin.browser.R;

public class NightModeController implements NightModeCallbacks, SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {
    public SeekBar seekBar;
    public CheckBox checkBox;
    public NightModePresenter presenter;
    public PopupStack settings;

    public NightModeAdapter adapter;

    public NightModeController(View customView, NightModePresenter presenter, PopupStack settings) {
        adapter = new NightModeAdapter(presenter);
        this.settings = settings;
        this.presenter = presenter;
        RecyclerView recycler = customView.findViewById(R.id.ui_dialog_night_mode_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(customView.getContext()));
        recycler.setAdapter(adapter);

        seekBar = customView.findViewById(R.id.ui_dialog_night_mode_seekbar);

        checkBox = customView.findViewById(R.id.ui_dialog_night_mode_checkbox);

    }


    /**
     * The parameters match a ShellDialog button callback, so this method can be passed as a button
     * handler.
     */
    public void openWriteSettings(ShellDialog dialog, ShellDialog.ButtonType which) {
        Intent permissionIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        permissionIntent.setData(Uri.parse("package:" + settings.context.getPackageName()));
        // Resolving the intent first avoids ActivityNotFoundException on devices that have no
        // screen for this action; if nothing resolves, the method does nothing.
        List<ResolveInfo> resolve = settings.context.getPackageManager().queryIntentActivities(permissionIntent, 0);
        if (resolve != null && !resolve.isEmpty()) {
            settings.context.startActivity(permissionIntent);
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every progress change is forwarded, whether it comes from the user or from code.
        presenter.setBrightness(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        presenter.setAutoBrightness(isChecked);
        // While auto brightness is on, the manual slider is disabled, so only one of the two
        // brightness sources can be adjusted.
        seekBar.setEnabled(!isChecked);
    }

}
