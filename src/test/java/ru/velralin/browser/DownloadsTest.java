/*
 * Runs the browser's download paths end to end under Robolectric. A local HTTP server answers from
 * the files map, and a page loaded in the current tab hands URLs to the app through the WebView's
 * download listener or its resource hook. The shadowed system DownloadManager records each
 * request, and the test completes it by fetching the URL itself. setUp fills the server, base,
 * activity and browser fields that every helper relies on, so it must run first; each test fills
 * files before opening a page. Results are checked in the downloads screen, the media dialog and
 * the app's downloads table.
 */
package ru.velralin.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.util.Pair;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.browser.core.BrowserActivity;
import app.browser.core.Tab;
import app.browser.menu.MenuItem2;
import app.browser.ui.BrowserScreen;
import app.download.item.DownloadItem;
import app.download.list.DownloadFragment;
import app.download.list.ItemType;
import app.download.ui.DownloadCategory;
import app.download.ui.DownloadPresenter;
import app.media.download.DownloadState;
import app.media.download.MediaDownloader;
import app.media.downloader.MediaDownloaderDialog;
import app.ui.head.HeadPresenter;
import app.ui.head.HeadViewCompact;
import ru.velralin.browser.app.MainActivity;
import ru.velralin.browser.db.downloads.DownloadsDatabaseHelper;
import ru.velralin.browser.downloader.model.Download;

/** Downloads: a page's download, the downloads screen and the media downloader. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    private HttpServer server;
    private String base;
    /** What the test server serves: path to content type and body. */
    private final Map<String, String[]> files = new ConcurrentHashMap<>();
    private MainActivity activity;
    private BrowserActivity browser;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; base is then built from the port actually
        // bound, so tests never hard-code one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only the path is looked up, so a query string never changes the answer; a path
            // missing from files gets a 404.
            String[] file = files.get(exchange.getRequestURI().getPath());
            // An unknown path sends an empty body, and no Content-Type header is added for it.
            byte[] body = file == null ? new byte[0] : file[1].getBytes("UTF-8");
            if (file != null) exchange.getResponseHeaders().add("Content-Type", file[0]);
            // A length of -1 tells HttpServer there is no body. This covers every 404 and also an
            // entry whose body string is empty.
            exchange.sendResponseHeaders(file == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            // Closing the response stream ends the exchange; if it stayed open the client reading
            // the URL would keep waiting.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();

        // each test has its own app folders: the FileProvider forgets the last test's
        TestApp.clearStatic(FileProvider.class, "sCache");
        // one external storage, as on a device: the public Downloads folder lies inside it
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // The returning-user setup is committed before TestApp.start, so the activity starts with
        // it in place and after storage and the FileProvider cache are reset.
        TestApp.returningUser().commit();
        activity = TestApp.start();
        // The BrowserActivity behind delegate is what the helpers use for tabs, the download
        // manager and the screen.
        browser = (BrowserActivity) activity.delegate;
    }

    @After
    public void tearDown() {
        // Stops at once; setUp builds a new server on a new port for the next test.
        server.stop(0);
    }

    /** The engine's part: the tab loads a page of the test server. */
    private Tab openPage(String path) {
        // Loads into whichever tab is current. TestApp.pageLoads then reports the load as finished
        // with the title Page.
        Tab tab = browser.getCurrentTab();
        tab.loadUrl(base + path, null);
        TestApp.pageLoads(tab.webView, base + path, "Page");
        return tab;
    }

    private ShadowDownloadManager systemDownloads() {
        // The shadow exposes the requests the app enqueued and lets the test change them, which
        // the platform API alone does not.
        return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private long onlyDownloadId() {
        // An empty Query matches every request. The first row's id is returned, and the assert
        // fails the test if nothing was enqueued, so callers use this only where one request is
        // expected.
        try (Cursor cursor = ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE))
                .query(new DownloadManager.Query())) {
            assertTrue(cursor.moveToNext());
            return cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
        }
    }

    /** The system's part: the manager fetches the file into its destination and reports success. */
    private void systemCompletes(long id) throws Exception {
        // The request is read back by id, so completion always uses the app's own URI and
        // destination.
        DownloadManager.Request request = systemDownloads().getRequest(id);
        // The file is written exactly where the app told the manager to put it, so later path
        // checks and the FileProvider find a real file.
        File file = new File(shadowOf(request).getDestination().getPath());
        file.getParentFile().mkdirs();
        // The body comes from the test server by the request's URI. A path missing from files
        // gives a 404, which makes openStream throw and fails the test.
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            // Files.copy refuses an existing target, so completing the same request twice fails
            // rather than overwriting the file.
            Files.copy(in, file.toPath());
        }
        // Title and description are set the way the manager reports a finished file, with the file
        // name as the title.
        request.setTitle(file.getName()).setDescription("");
        // Total and received sizes are both the file length, and the status is set last, so the
        // row reads as a full, successful download.
        shadowOf(request).setTotalSize(file.length());
        shadowOf(request).setBytesSoFar(file.length());
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
    }

    private List<Download> downloadsTable() throws SQLException {
        // A new helper is opened on each call and all rows are read, so it shows whatever the app
        // has stored by then.
        return new DownloadsDatabaseHelper(activity).getDao(Download.class).queryForAll();
    }

    private DownloadFragment downloadsScreen() {
        // Reached through the navigator's downloads presenter; the view exists only after the
        // DOWNLOADS menu item has been chosen.
        return (DownloadFragment) ((DownloadPresenter) activity.navigator.downloads).view;
    }

    private static int rows(DownloadFragment fragment, ItemType type) {
        int count = 0;
        // Counts adapter items of one category. Date headers are therefore left out when DOWNLOAD
        // rows are counted, and rows not yet laid out are still counted.
        for (app.download.list.DownloadItem item : fragment.adapter.items) {
            if (item.category == type) count++;
        }
        return count;
    }

    /** A download started from a page, which the system manager then finishes; its manager id. */
    private long downloadFromPage(String name) throws Exception {
        // The body starts like a PDF and carries the name, so each file differs; its type matches
        // the mime type given to the listener below.
        files.put("/files/" + name, new String[]{"application/pdf", "%PDF-1.4 " + name});
        Tab tab = openPage("/page.html");
        // The cookie is set after the page loads but before the download starts, so the request
        // can only carry it if the app reads cookies when the download starts.
        CookieManager.getInstance().setCookie(base, "sid=42");
        // Calls the listener the app registered on the WebView, with a user agent, an attachment
        // disposition naming the file, the mime type and a content length of 15.
        shadowOf(tab.webView).getDownloadListener().onDownloadStart(base + "/files/" + name, "TestAgent/1.0",
                "attachment; filename=\"" + name + "\"", "application/pdf", 15);
        // The code waits rather than asserting at once, because the enqueue need not happen within
        // the call above.
        TestApp.waitFor(() -> systemDownloads().getRequestCount() == 1);
        long id = onlyDownloadId();
        DownloadManager.Request request = systemDownloads().getRequest(id);
        assertEquals(base + "/files/" + name, shadowOf(request).getUri().toString());
        // The file name comes from the Content-Disposition header, and the file lands in the
        // public Download folder.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/" + name));
        systemCompletes(id);
        return id;
    }

    /** The row of the list at the position, laid out as on screen. */
    private static View row(RecyclerView list, int position) {
        // Measuring with an unspecified spec and laying out in a fixed 1000 by 2000 box makes the
        // list bind its view holders. Without this, findViewHolderForAdapterPosition returns null
        // and the next line throws.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private MediaDownloader media() {
        // The controller is cast to MediaDownloader; the media tests inspect its items and
        // subscriptions.
        return (MediaDownloader) browser.downloadManager.controller;
    }

    /** The media dialog, opened from the menu, and its list. */
    private RecyclerView mediaDialogList() {
        // Choosing MEDIA opens the dialog, which is then found in the support fragment manager;
        // its view must already exist for the list lookup.
        TestApp.choose(activity, MenuItem2.MEDIA);
        MediaDownloaderDialog dialog = MediaDownloaderDialog.findDialog(activity.getSupportFragmentManager());
        return dialog.getView().findViewById(R.id.ui_dialog_media_recycler);
    }

    @Test
    public void aPagesDownloadLandsInTheDownloadManagerAndInTheDownloadsScreen() throws Exception {
        long id = downloadFromPage("report.pdf");
        // the manager fetches it as the tab would: with the tab's cookies and user agent
        List<Pair<String, String>> headers = shadowOf(systemDownloads().getRequest(id)).getRequestHeaders();
        // The request carries the page's cookie and the user agent passed to the listener, not
        // defaults of the manager.
        assertTrue(headers.contains(Pair.create("Cookie", "sid=42")));
        assertTrue(headers.contains(Pair.create("User-Agent", "TestAgent/1.0")));

        TestApp.choose(activity, MenuItem2.DOWNLOADS);
        DownloadFragment screen = downloadsScreen();
        TestApp.waitFor(() -> rows(screen, ItemType.DOWNLOAD) == 1);
        // Item 0 is the date header, so the single download sits at position 1, the row tapped
        // below.
        assertEquals(ItemType.DATE_HEADER, screen.adapter.items.get(0).category);
        // The app's own table stores the manager's id, which ties its row to the system request.
        assertEquals(id, downloadsTable().get(0).dmId);

        // a tap opens the file through the app's FileProvider
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        // A viewer activity that accepts content URIs of this type is registered, so the VIEW
        // intent from the tap resolves to something.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW, "application/pdf");
        filter.addDataScheme("content");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        // Earlier started activities are cleared, so the next one read is the one the tap started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        row(screen.recyclerView, 1).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The FileProvider maps the external storage root set in setUp to external, so the public
        // Download folder becomes external/Download.
        assertEquals("content://ru.velralin.browser.provider/external/Download/report.pdf",
                started.getData().toString());
    }

    @Test
    public void deletingADownloadRemovesItFromTheManagerAndTheScreen() throws Exception {
        downloadFromPage("report.pdf");
        TestApp.choose(activity, MenuItem2.DOWNLOADS);
        DownloadFragment screen = downloadsScreen();
        TestApp.waitFor(() -> rows(screen, ItemType.DOWNLOAD) == 1);

        // A tap on the row's icon selects the row; the delete button appears and the title shows
        // the selected count.
        row(screen.recyclerView, 1).findViewById(R.id.load_file_data_item_icon).performClick();
        assertEquals(View.VISIBLE, screen.deleteButton.getVisibility());
        assertEquals("1", screen.titleView.getText().toString());
        screen.deleteButton.performClick();
        // Deletion waits for the confirmation dialog; its positive button carries it out.
        screen.popupStack.currentDialog.positiveView.performClick();
        TestApp.waitFor(() -> screen.adapter.items.isEmpty());
        // Deleting removes the system request as well as the table row, and emptyView shows only
        // when no items are left, headers included.
        assertEquals(0, systemDownloads().getRequestCount());
        assertEquals(0, downloadsTable().size());
        assertEquals(View.VISIBLE, screen.emptyView.getVisibility());
    }

    @Test
    public void aFailedDownloadIsStartedAgainFromItsRow() throws Exception {
        long id = downloadFromPage("report.pdf");
        // The status is changed after the download completed. The screen, opened afterwards, reads
        // it and shows the retry button.
        shadowOf(systemDownloads().getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        TestApp.choose(activity, MenuItem2.DOWNLOADS);
        DownloadFragment screen = downloadsScreen();
        TestApp.waitFor(() -> rows(screen, ItemType.DOWNLOAD) == 1);
        View retry = row(screen.recyclerView, 1).findViewById(R.id.load_file_data_item_refresh);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // a double tap: the second lands on the row on its way out
        retry.performClick();
        retry.performClick();
        // Exactly one request whose id differs from the old one: the failed request is gone, and
        // the two taps enqueued only one new download.
        TestApp.waitFor(() -> systemDownloads().getRequestCount() == 1 && onlyDownloadId() != id);
        assertEquals(base + "/files/report.pdf",
                shadowOf(systemDownloads().getRequest(onlyDownloadId())).getUri().toString());
        // No table row still points to the failed request's id.
        for (Download record : downloadsTable()) {
            assertTrue(record.dmId != id);
        }
    }

    @Test
    @Config(qualifiers = "sw720dp")
    public void onATabletTheCategoriesSortTheDownloads() throws Exception {
        downloadFromPage("report.pdf");
        TestApp.choose(activity, MenuItem2.DOWNLOADS);
        DownloadFragment screen = downloadsScreen();
        TestApp.waitFor(() -> rows(screen, ItemType.DOWNLOAD) == 1);
        // Category rows sit at their enum ordinal. A PDF falls under DOCUMENTS, so VIDEO shows no
        // download rows and DOCUMENTS shows the one.
        row(screen.categoryRecyclerView, DownloadCategory.VIDEO.ordinal()).performClick();
        TestApp.waitFor(() -> rows(screen, ItemType.DOWNLOAD) == 0);
        row(screen.categoryRecyclerView, DownloadCategory.DOCUMENTS.ordinal()).performClick();
        TestApp.waitFor(() -> rows(screen, ItemType.DOWNLOAD) == 1);
    }

    @Test
    public void aMediaFileOnThePageShowsInTheMediaDialogAndATapDownloadsIt() throws Exception {
        String clip = base + "/media/clip.mp4";
        files.put("/media/clip.mp4", new String[]{"video/mp4", "0123456789"});
        // what the platform's media retriever reads from the file
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "75000");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        Tab tab = openPage("/media/page.html");
        // A stylesheet is fed before the clip; the wait for exactly one item shows the stylesheet
        // was not listed.
        shadowOf(tab.webView).getWebViewClient().onLoadResource(tab.webView, base + "/media/style.css");
        shadowOf(tab.webView).getWebViewClient().onLoadResource(tab.webView, clip);
        TestApp.waitFor(() -> media().items.size() == 1);
        HeadViewCompact head = (HeadViewCompact) ((HeadPresenter) ((BrowserScreen) browser.screen).head).headView;
        // The head's badge shows how many media items were found on the page.
        assertEquals("1", head.badgeText.getText().toString());

        RecyclerView list = mediaDialogList();
        TestApp.waitFor(() -> media().items.get(0).getState() == DownloadState.PREPARED);
        // The description joins the kind, the 640x360 size, the 75000 ms duration shown as 01:15,
        // and the 10-byte body shown as 10 B.
        TestApp.waitFor(() -> "video, 640x360, 01:15, 10 B".equals(((TextView) row(list, 0)
                .findViewById(R.id.item_media_downloader_description)).getText().toString()));

        // a tap hands the file to the system download manager
        row(list, 0).performClick();
        TestApp.waitFor(() -> systemDownloads().getRequestCount() == 1);
        long id = onlyDownloadId();
        assertEquals(clip, shadowOf(systemDownloads().getRequest(id)).getUri().toString());
        // The item counts as DOWNLOADED once it is handed to the manager, before the manager
        // finishes the file.
        assertEquals(DownloadState.DOWNLOADED, media().items.get(0).getState());
        systemCompletes(id);
        // The destination name is the last segment of the clip's URL.
        assertEquals("clip.mp4", new File(shadowOf(systemDownloads().getRequest(id)).getDestination().getPath()).getName());

        // and the dialog leads to the downloads, where it is listed
        MediaDownloaderDialog.findDialog(activity.getSupportFragmentManager()).getView()
                .findViewById(R.id.ui_dialog_media_downloads_button).performClick();
        // Idling the main looper runs the navigation the button posts, so the downloads screen
        // exists afterwards.
        ShadowLooper.idleMainLooper();
        DownloadFragment screen = downloadsScreen();
        TestApp.waitFor(() -> rows(screen, ItemType.DOWNLOAD) == 1);
        // Item 1 is the download after the date header; an mp4 is put under VIDEO.
        assertEquals(DownloadCategory.VIDEO, screen.adapter.items.get(1).categoryItem);
    }

    @Test
    public void withTheMediaDownloaderSwitchedOffThePageIsNotSearched() throws Exception {
        files.put("/media/clip.mp4", new String[]{"video/mp4", "0123456789"});
        Tab tab = openPage("/media/page.html");
        shadowOf(tab.webView).getWebViewClient().onLoadResource(tab.webView, base + "/media/clip.mp4");
        TestApp.waitFor(() -> media().items.size() == 1);
        // the settings switch
        browser.downloadManager.setMediaDownloaderEnabled(false);
        // Switching off clears the found items at once and stores false under MEDIA_DOWNLOADER in
        // TheSettings.
        assertTrue(media().items.isEmpty());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("TheSettings", 0)
                .getBoolean("MEDIA_DOWNLOADER", true));
        // A new page and then a resource: with the switch off, nothing subscribes to search the
        // page.
        openPage("/media/other.html");
        shadowOf(tab.webView).getWebViewClient().onLoadResource(tab.webView, base + "/media/clip.mp4");
        assertFalse(media().subscriptions.hasSubscriptions());
    }

    /** A page that plays an HLS stream: a master playlist naming one variant of three segments. */
    private DownloadItem hlsOnPage() throws Exception {
        // The master playlist names its only variant by a relative URI, which resolves against the
        // master's folder to /live/low/index.m3u8.
        files.put("/live/master.m3u8", new String[]{"application/vnd.apple.mpegurl",
                "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nlow/index.m3u8\n"});
        // The three segments of 4 seconds each and ENDLIST make this a finished playlist, not a
        // live one.
        files.put("/live/low/index.m3u8", new String[]{"application/vnd.apple.mpegurl",
                "#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXTINF:4,\nseg0.ts\n#EXTINF:4,\nseg1.ts\n"
                        + "#EXTINF:4,\nseg2.ts\n#EXT-X-ENDLIST\n"});
        // Joined in playlist order the bodies read first-second-third, which the HLS test reads
        // back to check the order.
        files.put("/live/low/seg0.ts", new String[]{"video/mp2t", "first-"});
        files.put("/live/low/seg1.ts", new String[]{"video/mp2t", "second-"});
        files.put("/live/low/seg2.ts", new String[]{"video/mp2t", "third"});
        Tab tab = openPage("/live/page.html");
        shadowOf(tab.webView).getWebViewClient().onLoadResource(tab.webView, base + "/live/master.m3u8");
        TestApp.waitFor(() -> media().items.size() == 1);
        DownloadItem item = (DownloadItem) media().items.get(0);
        // Segment URLs are resolved against the variant's folder; the third, at index 2, is
        // seg2.ts.
        assertEquals(base + "/live/low/seg2.ts", item.urls.get(2));
        return item;
    }

    @Test
    public void anHlsPlaylistOnThePageIsDownloadedAsOneFileOfItsSegments() throws Exception {
        DownloadItem item = hlsOnPage();
        RecyclerView list = mediaDialogList();
        // Earlier started activities are cleared, so the one read below is the viewer offer after
        // the download.
        shadowOf(activity).clearNextStartedActivities();
        row(list, 0).performClick();
        TestApp.waitFor(() -> item.getState() == DownloadState.DOWNLOADED);
        // The segments are joined into a file under the app's files folder named fileName2, not
        // through the system manager, so no system request is made.
        File file = new File(activity.getFilesDir(), item.fileName2);
        assertEquals("first-second-third", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        // The size label shows 100% once all segments are written.
        assertEquals("100%", ((TextView) row(list, 0).findViewById(R.id.item_media_downloader_size)).getText().toString());
        assertEquals(0, systemDownloads().getRequestCount());
        // the finished file is offered to a viewer through the FileProvider
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The provider's files path maps to the app's files folder, matching where the file was
        // written.
        assertEquals("content://ru.velralin.browser.provider/files/" + item.fileName2, started.getData().toString());
        assertTrue(started.getType().startsWith("video/"));
    }

    @Test
    public void aFailedHlsDownloadLeavesNoFileAndIsOfferedAgain() throws Exception {
        DownloadItem item = hlsOnPage();
        // Removing the middle segment makes its fetch return 404 partway through the download.
        files.remove("/live/low/seg1.ts");
        RecyclerView list = mediaDialogList();
        row(list, 0).performClick();
        // The list is the queue's live task list; the one task it holds is watched until it
        // leaves.
        List<?> tasks = browser.downloadManager.taskQueue.tasks;
        assertEquals(1, tasks.size());
        TestApp.waitFor(tasks::isEmpty);
        assertFalse(item.getState() == DownloadState.DOWNLOADED);
        // No partial file of the segments fetched before the failure is left behind.
        assertFalse(new File(activity.getFilesDir(), item.fileName2).exists());
        // the row is not marked done: a tap starts the download again
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.item_media_downloader_img_download).getVisibility());
        row(list, 0).performClick();
        // A new tap enqueues a new task, since the failed item was not marked done.
        assertEquals(1, tasks.size());
    }
}
