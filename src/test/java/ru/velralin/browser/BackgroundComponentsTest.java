/*
 * Robolectric tests of the notification, Wi-Fi check, push and statistics components. Each is
 * started through a broadcast, a service intent or the activity, and its queued JobIntentService
 * work is replayed by hand. The QueuedWork shadow records enqueued work in one static list that
 * the tests drain per service class. The stub server rule answers the app's network requests and
 * keeps what it receives. Each test begins as a returning user with an empty queue and ends by
 * clearing it again.
 */
package ru.velralin.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.core.app.JobIntentService;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.appsinfo.ConfigManager;
import app.browser.core.BookmarkStore;
import app.browser.core.BrowserActivity;
import app.push.TokenRegistrar;
import ru.velralin.browser.app.MainActivity;
import ru.velralin.browser.notification.CustomNotificationService;
import ru.velralin.browser.pushnotifications.MessagingService;
import ru.velralin.browser.pushnotifications.TokenSendService;
import ru.velralin.browser.ui.bookmarks.Favourite;
import ru.velralin.browser.wifichecker.WifiCheckerService;
import ru.velralin.browser.wifichecker.WifiRegisterActivity;
import ru.velralin.sputnikstats.FileService;

/**
 * The components that run without the user, each started as the system starts it. Robolectric's job
 * scheduler keeps no JobIntentService work, so the shadow below keeps what the app enqueues and a test
 * hands it to the service as the system would. The application starts after the stub server (the
 * config refresh at start reaches it), once JobIntentService has forgotten the job schedulers of
 * earlier tests.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = {BackgroundComponentsTest.QueuedWork.class, BackgroundComponentsTest.WifiRoute.class})
public class BackgroundComponentsTest {

    @Rule
    public StubServerRule stubs = new StubServerRule();

    /** Keeps each enqueued JobIntentService work: the service's class name and the intent. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class QueuedWork extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Shared by all tests in the class, so it is cleared between them. It is guarded by its
         * own monitor because work can be enqueued from background threads.
         */
        static final List<Object[]> work = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            synchronized (work) {
                work.add(new Object[] {job.getService().getClassName(), item.getIntent()});
            }
            // Still passes the job on, so the shadow scheduler's own record is unchanged.
            return super.enqueue(job, item);
        }
    }

    /**
     * A network's own connections: the platform opens them through libcore calls that this JVM lacks;
     * here every network reaches the addresses that the JVM does.
     */
    @Implements(Network.class)
    public static class WifiRoute extends ShadowNetwork {
        @Implementation
        protected URLConnection openConnection(URL url) throws IOException {
            // A plain JVM connection, whichever network was asked for.
            return url.openConnection();
        }
    }

    @Before
    public void returningUser() throws Exception {
        // The queue is emptied before the returning-user preferences are committed, so no work
        // left from an earlier test is replayed here.
        dropWork();
        TestApp.returningUser().commit();
    }

    @After
    public void dropWork() throws Exception {
        // JobIntentService caches its enqueuers in this static field. Clearing it makes the next
        // enqueue build a new one against the current scheduler.
        TestApp.clearStatic(JobIntentService.class, "sClassWorkEnqueuer");
        QueuedWork.work.clear();
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences settings() {
        return context().getSharedPreferences("TheSettings", 0);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Runs the queued work of one service, as the system hands it over; returns how many ran. */
    private static int runQueued(Class<? extends Service> service) throws Exception {
        int count = 0;
        // next is called again after each run, so work that onHandleWork itself enqueues for the
        // same service also runs within this call.
        for (Object[] item; (item = next(service)) != null; count++) {
            // Each item gets a fresh instance, created the way the system would before handing it
            // work.
            Service instance = Robolectric.buildService(service).create().get();
            // getMethod finds only public methods, so the service must declare onHandleWork
            // public.
            service.getMethod("onHandleWork", Intent.class).invoke(instance, item[1]);
        }
        return count;
    }

    private static Object[] next(Class<? extends Service> service) {
        synchronized (QueuedWork.work) {
            for (Object[] item : QueuedWork.work) {
                if (item[0].equals(service.getName())) {
                    // The removal is followed at once by return, so the iterator is never advanced
                    // after the change.
                    QueuedWork.work.remove(item);
                    return item;
                }
            }
            return null;
        }
    }

    private static MainActivity open(Intent intent) {
        // setup runs create, start and resume; the looper is then drained so posted start-up work
        // finishes.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void theNotificationServicePostsTheQuickAccessNotificationAndTheSettingCancelsIt() throws Exception {
        // Clears ORMLite's shared helper so the bookmark store opens a helper for this test's
        // database.
        OpenHelperManager.setHelper(null);
        Favourite favourite = new Favourite();
        favourite.url = "https://news.example/";
        favourite.title = "News";
        // The favourite is stored before the activity starts, so the notification job enqueued at
        // start already sees it.
        new BookmarkStore(context()).favouriteDao.create(favourite);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals(1, runQueued(CustomNotificationService.class));
        // 101 is the quick-access notification's id, and its first action is the stored favourite.
        Notification notification = shadowOf(notifications()).getNotification(101);
        assertEquals("News", notification.actions[0].title);

        activity.state.setCustomNotifications(false);
        // Switching the setting off cancels the notification immediately, without a service run.
        assertNull(shadowOf(notifications()).getNotification(101));
        context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context().getPackageName()));
        ShadowLooper.idleMainLooper();
        // A boot broadcast still enqueues the service once, but with the setting off it posts
        // nothing.
        assertEquals(1, runQueued(CustomNotificationService.class));
        assertNull(shadowOf(notifications()).getNotification(101));

        activity.state.setCustomNotifications(true);
        // Switching back on posts the notification again at once. The action's saved intent is
        // what a tap would deliver.
        Intent tap = shadowOf(shadowOf(notifications()).getNotification(101).actions[0].actionIntent).getSavedIntent();
        controller.newIntent(tap);
        // The tap reaches the running activity as a new intent and loads the favourite in the
        // current tab.
        assertEquals("https://news.example/", ((BrowserActivity) activity.delegate).getCurrentTab().getUrl());
    }

    @Test
    public void aWifiConnectionBehindACaptivePortalPostsTheLoginNotification() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("CafeNet");
        shadowOf((WifiManager) context().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // A connected Wi-Fi network; any connection opened through it goes straight to the JVM via
        // WifiRoute.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).addNetwork(
                ShadowNetwork.newInstance(100), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent wifiOn = new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION);

        context().sendBroadcast(wifiOn);
        ShadowLooper.idleMainLooper();
        assertEquals(1, runQueued(WifiCheckerService.class));
        // With the stub's unchanged network.conf the check reports no captive portal, so
        // notification 100 is not posted.
        assertNull(shadowOf(notifications()).getNotification(100));

        // Rewrites the stub's answer to report a captive portal; the same broadcast now leads to
        // the login notification.
        Files.write(new File(stubs.data, "network.conf").toPath(), "captive_portal = yes\n".getBytes());
        context().sendBroadcast(wifiOn);
        ShadowLooper.idleMainLooper();
        assertEquals(1, runQueued(WifiCheckerService.class));
        Notification notification = shadowOf(notifications()).getNotification(100);
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("CafeNet"));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        WifiRegisterActivity login = Robolectric.buildActivity(WifiRegisterActivity.class, tap).setup().get();
        // The login activity loads the home address, and the network name is stored in quotes, as
        // WifiInfo reports SSIDs.
        assertEquals("http://browser-home.example", shadowOf(login.webView).getLastLoadedUrl());
        assertEquals("\"CafeNet\"", settings().getString("SHARED_PREFS_WIFI_NETWORK_NAME", null));
    }

    @Test
    public void aPushMessagePostsANotificationThatOpensItsLink() throws Exception {
        // The message arrives as intent extras, the way the platform delivers it, with both
        // language forms of the topic title.
        Intent message = new Intent(context(), MessagingService.class)
                .putExtra("from", "1234")
                .putExtra(MessagingService.PUSH_TITLE, "Главное")
                .putExtra(MessagingService.PUSH_ALERT, "Хоккеисты вышли в полуфинал")
                .putExtra(MessagingService.PUSH_URL, "https://news.example/hockey")
                .putExtra(MessagingService.PUSH_TOPIC_ID, "7")
                .putExtra(MessagingService.PUSH_TOPIC_TITLE_RUS, "Спорт")
                .putExtra(MessagingService.PUSH_TOPIC_TITLE_ENG, "Sport");
        Robolectric.buildService(MessagingService.class, message).create().startCommand(0, 1);
        // Posting is awaited by polling rather than by draining the main looper.
        TestApp.waitFor(() -> shadowOf(notifications()).getNotification(0) != null);
        Notification notification = shadowOf(notifications()).getNotification(0);
        assertEquals("Главное", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        BrowserActivity browser = (BrowserActivity) open(shadowOf(notification.contentIntent).getSavedIntent()).delegate;
        assertEquals("https://news.example/hockey", browser.getCurrentTab().getUrl());
        runQueued(FileService.class);
        String stored = new String(Files.readAllBytes(new File(context().getFilesDir(), "event").toPath()));
        // (?s) lets . cross line breaks, and [^}]* keeps "Sport" inside the same JSON object as
        // the open event. This shows the English topic title is what gets recorded.
        assertTrue(stored, stored.matches("(?s).*\"push_notification__open\"[^}]*\"Sport\".*"));
    }

    @Test
    public void aNewTokenReachesThePushStubOnce() throws Exception {
        // The application's start enqueues exactly one token send, which this run carries to the
        // stub.
        assertEquals(1, runQueued(TokenSendService.class));
        String token = FirebaseInstanceId.getInstance().getToken();
        assertTrue(stubs.received("push-register-1.json").contains(token));
        new TokenRegistrar(context()).register();
        // Registering the same token again enqueues nothing, so the stub sees it only once.
        assertEquals(0, runQueued(TokenSendService.class));
    }

    @Test
    public void storedEventsReachTheStatisticsStubAndAreCleared() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        File events = new File(context().getFilesDir(), "event");
        // events gather in one file until it passes 5000 bytes; the event after that sends it
        while (events.length() < 5000) {
            Analytics.logEvent(AnalyticsEvent.ADBLOCK_STATS_SHOW);
            // Each event is written by its own FileService run, which is why the file grows
            // between checks.
            runQueued(FileService.class);
        }
        // Stopping logs end_session, and the following run writes it into the fresh file rather
        // than sending it.
        controller.pause().stop();
        runQueued(FileService.class);

        String sent = stubs.received("stats-1.json");
        assertTrue(sent.contains("\"start_session\"") && sent.contains("\"adblock_stats__show\""));
        // The sent batch holds the start and filler events but not end_session, which stays in the
        // new file.
        assertFalse(sent.contains("\"end_session\""));
        assertTrue(new String(Files.readAllBytes(events.toPath())).contains("\"end_session\""));
        // No file with "send" in its name is left once the upload has gone through.
        assertEquals(0, context().getFilesDir().list((dir, name) -> name.contains("send")).length);
    }

    @Test
    public void aNewerRemoteConfigFetchedAtStartIsUsedByTheNextStart() throws Exception {
        ConfigManager manager = ConfigManager.getInstance();
        // The start fetched a config with file version 2 from the stub. Loading again from storage
        // still gives 2, so it was saved.
        TestApp.waitFor(() -> manager.config.fileVersion == 2);
        manager.loadConfig(context());
        assertEquals(2, manager.config.fileVersion);
        // open(null) builds the activity with no start intent; the dialog shown on that start
        // comes from the new config.
        assertEquals("check_update_dialog", open(null).navigator.getView().currentDialog.tag);
    }
}
