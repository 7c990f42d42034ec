/*
 * Waits for the download manager's completion broadcast, then asks StorageLoadFileData to update
 * and unregisters itself, so each registration handles only one completion; other actions are
 * ignored.
 */
package ru.velralin.browser.downloader;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownloaderBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context pContext, Intent pIntent) {
		String lAction = pIntent.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(lAction)) {
            StorageLoadFileData.getInstance().update();
            pContext.unregisterReceiver(this);
        }
	}
}
