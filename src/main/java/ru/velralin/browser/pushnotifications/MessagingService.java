/*
 * Receives Firebase push messages and turns each into a system notification. Every message is
 * logged to analytics. If news notifications are enabled, the optional topic in the data payload
 * is checked against the local topic table, and a topic stored as disabled suppresses the
 * notification. Otherwise the image URL is fetched twice, once to read the image's size and once
 * to decode a downsampled bitmap. The notification opens MainActivity with the link and topic
 * extras.
 */
package ru.velralin.browser.pushnotifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.util.BrowserUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.SQLException;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.app.MainActivity;
import ru.velralin.browser.pushnotifications.data.Topic;
import ru.velralin.browser.pushnotifications.data.TopicDB;

public class MessagingService extends FirebaseMessagingService {

    /**
     * Keys read from the message's data payload.
     */
    public static final String PUSH_URL = "url";
    public static final String PUSH_IMAGE = "image";
    public static final String PUSH_ALERT = "alert";
    public static final String PUSH_TITLE = "title";
    public static final String PUSH_TOPIC_ID = "topic_id";
    public static final String PUSH_TOPIC_TITLE_RUS = "topic_title_rus";
    public static final String PUSH_TOPIC_TITLE_ENG = "topic_title_eng";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Analytics.logEvent(AnalyticsEvent.PUSH_NOTIFICATION_RECEIVED);

        if (isNotifyPush()) {

            Topic topic = null;
            if (remoteMessage.getData().get(PUSH_TOPIC_ID) != null) {
                // The topic id arrives as a string, so Integer.valueOf throws
                // NumberFormatException if it is not numeric.
                topic = new Topic(Integer.valueOf(remoteMessage.getData().get(PUSH_TOPIC_ID)), remoteMessage.getData().get(PUSH_TOPIC_TITLE_RUS),
                        remoteMessage.getData().get(PUSH_TOPIC_TITLE_ENG));
            }

            boolean showNotification = true;
            if (topic != null) {
                TopicDB topicMainDB = null;

                try {
                    // Looks up the stored setting for this topic id. A topic with no stored row,
                    // or a failed query, still shows the notification.
                    topicMainDB = new DatabaseTopicHelper(KMApplication.getAppContext()).getDao(TopicDB.class).queryBuilder()
                            .where()
                            .eq("topic_id", topic.getId())
                            .queryForFirst();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                if (topicMainDB != null && !topicMainDB.isEnabled()) {
                    showNotification = false;
                }
            }

            if (showNotification) {

                Context context = KMApplication.getAppContext();
                String title = remoteMessage.getData().get(PUSH_TITLE);
                String message = remoteMessage.getData().get(PUSH_ALERT);
                String imageUrl = remoteMessage.getData().get(PUSH_IMAGE);
// open URL
                // connect
                InputStream inputStream = null;
                Bitmap bitmap;
                try {
                    // Each fetch is tried twice; the first failure is printed and the request
                    // repeated.
                    try {
                        URL url = new URL(imageUrl);
                        inputStream = new BufferedInputStream((InputStream) url.getContent());
                    } catch (IOException e) {
                        e.printStackTrace();
// retry once
                        try {
                            URL url = new URL(imageUrl);
                            inputStream = new BufferedInputStream((InputStream) url.getContent());
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }

//Get to size without loading into memory

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, the decode only fills outWidth and outHeight,
                    // but it still consumes the stream.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(inputStream, null, options);

                    // Calculate inSampleSize
                    int height = options.outHeight;
                    int width = options.outWidth;

                    // Example: a 1000x600 image gives halves 500 and 300. At factor 1 both exceed
                    // 100, and at factor 2 (250 and 150) both still do, so the factor grows to 4.
                    // At 4, 300/4 is 75, so the loop stops and the image decodes near 250x150.
                    // Images with both sides of 100 or less keep factor 1.
                    int scaleFactor = 1;
                    if (height > 100 || width > 100) {
                        int halfHeight = height / 2;
                        int halfWidth = width / 2;

                        // Calculate the largest inSampleSize value that
                        // is a power of 2 and keeps both height and width
                        // larger than the requested height and width.
                        while ((halfHeight / scaleFactor) > 100
                                && (halfWidth / scaleFactor) > 100) {
                            scaleFactor *= 2;
                        }
                    }

// Decode bitmap with inSampleSize set
                    options.inSampleSize = scaleFactor;
                    options.inJustDecodeBounds = false;

                    // The bounds pass has used up the first stream, so it is closed and the image
                    // requested again for the real decode.
                    inputStream.close();
                    try {
                        URL url = new URL(imageUrl);
                        inputStream = new BufferedInputStream((InputStream) url.getContent());
                    } catch (IOException e) {
                        e.printStackTrace();
// retry once
                        try {
                            URL url = new URL(imageUrl);
                            inputStream = new BufferedInputStream((InputStream) url.getContent());
                        } catch (IOException e1) {
                            e1.printStackTrace();
                            inputStream = null;
                        }
                    }

                    bitmap = BitmapFactory.decodeStream(inputStream, null, options);

                } catch (Exception e) {
                    e.printStackTrace();
                    bitmap = null;
                } finally {
                    // Closes whichever stream the second fetch left open.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                String url_to_load = remoteMessage.getData().get(PUSH_URL);
                Intent resultIntent = new Intent(context, MainActivity.class);
                resultIntent.putExtra("link", url_to_load);

                if (topic != null) {
                    resultIntent.putExtra("topic_id", topic.getId());
                    resultIntent.putExtra("topic_name", topic.getTitleEng());
                    resultIntent.putExtra("topic_name_rus", topic.getTitleRus());
                }

                PendingIntent resultPendingIntent;
                // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier pending intent with
                // the same request code. The new one carries this push's extras.
                resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                NotificationCompat.Builder mBuilder;

                // From Android O a notification must belong to a channel, so the channel is
                // created first; older versions take a priority instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = new NotificationChannel("channel_push_id",
                            BrowserUtils.getStringById(R.string.push_channel),
                            NotificationManager.IMPORTANCE_DEFAULT);

                    BrowserUtils.createChannel(notificationChannel);

                    mBuilder = new NotificationCompat.Builder(context, "channel_push_id");
                } else {
                    mBuilder = new NotificationCompat.Builder(context, (String) null);
                    mBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
                }

                mBuilder.setSmallIcon(R.drawable.ic_notification);
                // bitmap may be null here, which leaves the notification without a large icon.
                mBuilder.setLargeIcon(bitmap);
                NotificationCompat.BigTextStyle detailedBuilder;
                detailedBuilder = new NotificationCompat.BigTextStyle();
                detailedBuilder.bigText(message);
                mBuilder.setStyle(detailedBuilder);

                mBuilder.setContentTitle(title);
                mBuilder.setContentText(message);

                // The notification is dismissed when the user taps it.
                mBuilder.setAutoCancel(true);
                mBuilder.setContentIntent(resultPendingIntent);

// Gets an instance of the NotificationManager service
                NotificationManagerCompat mNotifyMgr = NotificationManagerCompat.from(context);
// Builds the notification and issues it.

                Notification notification = mBuilder.build();

                // The fixed id 0 makes each new push replace the one shown before instead of
                // adding another.
                mNotifyMgr.notify(0, notification);

            }
        }

    }

    /**
     * Reads the news-notification switch, which counts as enabled when it has never been stored.
     */
    private boolean isNotifyPush() {
        return getSharedPreferences("TheSettings", Context.MODE_PRIVATE).getBoolean("ENABLE_NEWS_NOTIFICATIONS", true);
    }
}
