/*
 * A background job that, each time it is enqueued, builds a bookmark store and asks BrowserUtils
 * to show the custom notification from it.
 */
package ru.velralin.browser.notification;

import android.content.Context;
import android.content.Intent;

import app.browser.core.BookmarkStore;

import androidx.core.app.JobIntentService;

import app.util.BrowserUtils;

public class CustomNotificationService extends JobIntentService {
    public static void startNotificationService(Context context, Intent data) {
        // Every enqueue for this service uses job id 1000, and enqueueWork requires one id per
        // service class.
        JobIntentService.enqueueWork(context, CustomNotificationService.class, 1000, data);
    }

    @Override
    public void onHandleWork(Intent intent) {
        BookmarkStore mStore = new BookmarkStore(CustomNotificationService.this);

        BrowserUtils.showCustomNotification(CustomNotificationService.this, mStore);
    }
}
