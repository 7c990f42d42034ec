/*
 * Builds the clear-history confirmation dialog. Its OK listener deletes the history rows whose
 * user column equals 0 through the ORMLite DAO, then resets the stored last-import time and logs
 * the event. The steps run in that order inside one click handler, and Cancel has no listener.
 */
package app.settings.dialog;

import android.content.SharedPreferences;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;

import app.analytics.Analytics;
import app.application.AppProvider;
import app.browser.core.ActivityHost;
import app.browser.core.HistoryDatabase;
import app.browser.ui.DialogProvider;
import app.browser.ui.ShellDialog;
import app.di.AppDependencies;
import app.log.Logger;
import app.util.BrowserUtils;

import ru.velralin.browser.R;
import ru.velralin.browser.ui.mainpage2.history.model.HistoryItem;

public class ClearHistoryDialog extends DialogProvider {

    public ClearHistoryDialog(AppDependencies host) {
        super(host);
    }

    @Override
    public ShellDialog.Builder createBuilder() {

        ShellDialog.Builder builder = new ShellDialog.Builder();
        builder.title = BrowserUtils.getStringById(R.string.clear_history);
        builder.message = BrowserUtils.getStringById(R.string.clear_history_confirm_msg);
        builder.tag = "clear_history_dialog";
        builder.positiveText = BrowserUtils.getStringById(R.string.ok);
        builder.positiveListener = new ShellDialog.OnButtonClickListener() {
            @Override
            public void onClick(ShellDialog dialog, ShellDialog.ButtonType buttonPressed) {
                ActivityHost controller = host.getPreferencesHolder();
                HistoryDatabase historyDatabase = controller.getHistoryDatabase();
                try {
                    // ORMLite's DeleteBuilder prepares a single DELETE with a where clause, so the
                    // matching rows are removed by one statement rather than being loaded first.
                    DeleteBuilder<HistoryItem, Integer> deleteBuilder = historyDatabase.historyDao.deleteBuilder();
                    deleteBuilder.where().eq("user", 0);
                    PreparedDelete<HistoryItem> preparedDelete = deleteBuilder.prepare();
                    historyDatabase.historyDao.delete(preparedDelete);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // сбрасываем время последнего импорта истории
                SharedPreferences.Editor editor = ((AppProvider) controller.getContext()).getConfigManager().getPreferences().edit();
                // 0 replaces the stored import time. apply() updates the in-memory preferences at
                // once and writes to disk in the background, so the click handler does not wait on
                // I/O.
                editor.putLong("TIME_LAST_IMPORT_HISTORY", 0L);
                editor.apply();
                Analytics.logClearData("history");
                String.format("clearHistory");
                Logger.callerLocation();
            }
        };
        builder.negativeText = BrowserUtils.getStringById(R.string.cancel);
        builder.negativeListener = null;
        return builder;
    }
}
