/*
 * Runs as a queued background job that tests whether the current Wi-Fi network needs sign-in. It
 * reads the SSID and BSSID into a map and passes that map, with the Network from the intent, to
 * CaptivePortalChecker. When a portal is found it posts notification 100, and tapping it opens
 * WifiRegisterActivity with the SSID. When no portal is found it cancels that notification.
 * WiFiBroadcastReceiver queues the work, and the receiver and the activity also cancel the same
 * id.
 */
package ru.velralin.browser.wifichecker;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Network;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import java.util.HashMap;

import app.util.BrowserUtils;
import app.util2.WebUtils;
import ru.velralin.browser.R;

/**
 * Service that creates a Wi-fi notification based on the data from the network status
 */
public class WifiCheckerService extends JobIntentService {

    /**
     * Reassigned at the start of every job, and the job stops early if it is null.
     */
    public NotificationManager notificationManager;

    /**
     * Общий метод вызова сервиса
     *
     * @param context - контекст
     * @param intent  - намерение
     */
    public static void enqueueWork(Context context, Intent intent) {
        // JobIntentService requires one fixed job id per service class, so every enqueue for this
        // service must use 10.
        JobIntentService.enqueueWork(context, WifiCheckerService.class, 10, intent);
    }

    /**
     * Called when service works
     */
    @Override
    public void onHandleWork(Intent intent) {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null)
            return;

        // Holds the keys "name" and "bssid" and is handed to the portal checker. Both keys stay
        // absent when Wi-Fi info is unavailable.
        HashMap<String, String> data = new HashMap<String, String>();

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo info = wifiManager.getConnectionInfo();
            // получаем имя и BSSID точки доступа
            if (info != null) {
                data.put("name", info.getSSID());
                data.put("bssid", info.getBSSID());
            }
        }

        // проверяем, требует ли сеть авторизации
        boolean isCaptivePortal = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                ? core.browser.features.network.CaptivePortalChecker.isCaptivePortal(null, data)
                : core.browser.features.network.CaptivePortalChecker.isCaptivePortal((Network) intent.getParcelableExtra("network"), data);

        // Below API 21 the checker gets a null network. Otherwise it gets the Network extra from
        // the receiver.
        if (isCaptivePortal) {
            String name = data.get("name");
            // A null or empty name selects the generic text. Otherwise the name is placed into the
            // formatted description.
            String text = TextUtils.isEmpty(name) ?
                    BrowserUtils.getStringById(R.string.notification_wifi_description_no_ssid) :
                    String.format(BrowserUtils.getStringById(R.string.notification_wifi_description), name);

            NotificationCompat.Builder builder;
            // Notification channels exist only from API 26, so the builder is tied to
            // "channel_wifi_id" there and given a null channel below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(
                        "channel_wifi_id",
                        BrowserUtils.getStringById(R.string.wifi_checker_channel),
                        NotificationManager.IMPORTANCE_DEFAULT);

                BrowserUtils.createChannel(mChannel);
                builder = new NotificationCompat.Builder(this, "channel_wifi_id");
            } else {
                builder = new NotificationCompat.Builder(this, (String) null);
            }
            builder.setSmallIcon(R.drawable.ic_notification);
            builder.setLargeIcon(WebUtils.decodeResource(R.drawable.icon));
            builder.setContentTitle(BrowserUtils.getStringById(R.string.notification_wifi_title));
            builder.setContentText(text);

            Intent notificationIntent = new Intent(getApplicationContext(), WifiRegisterActivity.class);
            // The SSID may be null here, and the activity saves it only when it is present.
            notificationIntent.putExtra("ssid", name);

            // With request code 0 and FLAG_UPDATE_CURRENT, an existing PendingIntent keeps its
            // identity but takes this intent's newest "ssid" extra.
            builder.setContentIntent(PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            // Id 100 lets a later run, the receiver or the activity replace or cancel this same
            // notification.
            notificationManager.notify(100, builder.build());
        } else {
            // Hides the notification
            notificationManager.cancel(100);
        }
    }

}
