/*
 * Handles the broadcast sent when a download notification is clicked. It reads the clicked
 * download ids; if the first one has a completed file, it builds a view intent for that file with
 * its MIME type and a read grant, and otherwise falls back to the downloads list. A missing
 * handler activity is only logged.
 */
package ru.velralin.browser.engine;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * A tap on a download notification: opens the downloaded file when the download has finished,
 * otherwise the list of downloads.
 */
public class OpenDownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long[] ids = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
        Intent open = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
        // Only the first id is used when several are delivered; a missing or empty array keeps the
        // downloads list.
        if (ids != null && ids.length > 0) {
            // Null unless the download completed successfully.
            Uri uri = manager.getUriForDownloadedFile(ids[0]);
            if (uri != null) {
                open = new Intent(Intent.ACTION_VIEW);
                open.setDataAndType(uri, manager.getMimeTypeForDownloadedFile(ids[0]));
                // The read grant lets the app that opens the file read a content URI it would
                // otherwise have no permission for.
                open.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        // Needed because a receiver's context is not an activity, and starting an activity from
        // such a context requires a new task.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(open);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
