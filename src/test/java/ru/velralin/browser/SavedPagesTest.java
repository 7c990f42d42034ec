/*
 * Tests saved pages end to end under Robolectric: the menu saves a page as an MHTML archive, the
 * downloads screen opens it in a viewer, a readability service builds a readable copy plus a text
 * file for speech, and the WebView prints to PDF. The Engine shadow stands in for the WebView: it
 * records the archive request so the test can write archive() itself and then call the app back,
 * and it supplies a print adapter that writes a tiny PDF. The helpers must run in order (savePage,
 * openFromDownloads, pageTellsItsCharset, runReadabilityService), because the service is only
 * started after the page reports its charset. Each test starts with a fresh app and a stored font
 * zoom.
 */
package ru.velralin.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.jsoup.Jsoup;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import app.browser.CharsetDetectTask;
import app.browser.HistoryEntryBase;
import app.browser.SavedPageDialog;
import app.browser.SavedPageManager;
import app.browser.core.BrowserActivity;
import app.browser.core.Tab;
import app.browser.menu.MenuItem2;
import app.browser.ui.ShellDialog;
import app.download.list.DownloadFragment;
import app.download.list.ItemType;
import app.download.ui.DownloadPresenter;
import app.speech.TtsController;
import codec.quotedprintable.QuotedPrintableCodec;
import ru.velralin.browser.app.MainActivity;
import ru.velralin.browser.readability.EncodingJavaScriptInterface;
import ru.velralin.browser.readability.SaveReadabilityService;

/** Saved pages: saving a page, reading it in readable form or aloud, and saving it as PDF. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SavedPagesTest.Engine.class)
public class SavedPagesTest {

    /**
     * PAGE is both the URL opened in the tab and the Content-Location of the archive's HTML part,
     * which htmlOf splits on.
     */
    private static final String PAGE = "http://page.example/article";
    /** The page's title over its article, without the page's navigation. */
    private static final String ARTICLE = "Article Saved pages They are read later, even offline.";

    /** The engine's part in a save: it keeps what the app asks for, and lays out and prints a page. */
    @Implements(WebView.class)
    public static class Engine extends ShadowWebView {
        /**
         * Null until the app asks for a save; savePage asserts it is set.
         */
        String archivePath;
        ValueCallback<String> archiveCallback;

        @Implementation
        protected void saveWebArchive(String basename, boolean autoname, ValueCallback<String> callback) {
            archivePath = basename;
            archiveCallback = callback;
        }

        @Implementation
        protected PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
            // The app drives this adapter through layout first and write second, as the print
            // framework does.
            return new PrintDocumentAdapter() {
                @Override
                public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                        CancellationSignal signal, LayoutResultCallback callback, Bundle extras) {
                    // Layout fails the test unless the app asks for A4 paper.
                    assertEquals(PrintAttributes.MediaSize.ISO_A4, newAttributes.getMediaSize());
                    // Reports the layout finished and changed, naming the document with
                    // documentName so the written PDF can carry the page's title.
                    callback.onLayoutFinished(new PrintDocumentInfo.Builder(documentName).build(), true);
                }

                @Override
                public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                        CancellationSignal signal, WriteResultCallback callback) {
                    try (OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                        // A minimal PDF: a header line, a comment line with the document name, and
                        // the end marker; the PDF test checks the first two lines, "% Article"
                        // among them.
                        out.write(("%PDF-1.4\n% " + documentName + "\n%%EOF\n").getBytes(StandardCharsets.US_ASCII));
                    } catch (IOException e) {
                        // On a write error the callback gets the message, and the return skips
                        // onWriteFinished.
                        callback.onWriteFailed(e.toString());
                        return;
                    }
                    // ALL_PAGES tells the app that every page it asked for was written.
                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                }
            };
        }
    }

    private MainActivity activity;
    private BrowserActivity browser;

    @Before
    public void start() throws Exception {
        // each test has its own app folders: the FileProvider forgets the last test's
        TestApp.clearStatic(FileProvider.class, "sCache");
        // The font zoom of 130 is stored before start, and the viewer test later sees it as the
        // viewer's text zoom.
        TestApp.returningUser().putInt("WEBVIEW_FONT_ZOOM", 130).commit();
        activity = TestApp.start();
        browser = (BrowserActivity) activity.delegate;
    }

    /** The engine's part: the tab shows the article. */
    private Tab openPage() {
        browser.openUrl(PAGE, false);
        Tab tab = browser.getCurrentTab();
        // pageLoads plays the engine's load events with the title "Article", which becomes the
        // saved page's title.
        TestApp.pageLoads(tab.webView, PAGE, "Article");
        return tab;
    }

    /** The article as the engine saves it: MHTML with the page, its picture and an ad's banner. */
    private static String archive() {
        // htmlOf cuts the HTML part at "\r\n------MultipartBoundary", which is the "--" part
        // separator followed by the start of this boundary; renaming the boundary would break that
        // split.
        String boundary = "----MultipartBoundary--x1----";
        // Quoted-printable text, so "=3D" is an encoded "=". Besides the article it holds a style,
        // a script, a nav block, an ad iframe and a form, and the readable copy must keep only the
        // title and the article text, as in ARTICLE.
        String html = "<html><head><title>Article</title><style>p {color: red}</style>"
                + "<script>var ad =3D \"buy now\";</script></head><body><div class=3D\"nav\"><a>Home</a></div>\r\n"
                + "<article><h1>Saved pages</h1><p>They are read later, even offline.</p>"
                + "<img src=3D\"http://page.example/pic.png\"></article>\r\n"
                + "<iframe src=3D\"http://ads.example/frame\"><img src=3D\"http://ads.example/banner.png\"></iframe>\r\n"
                + "<form><input value=3D\"search\"></form></body></html>";
        // MHTML headers, then three parts: the HTML, the page's picture and the ad's banner, each
        // image a short base64 body.
        return "From: <Saved by Blink>\r\nSnapshot-Content-Location: " + PAGE + "\r\nSubject: Article\r\n"
                + "MIME-Version: 1.0\r\nContent-Type: multipart/related;\r\n\ttype=\"text/html\";\r\n"
                + "\tboundary=\"" + boundary + "\"\r\n\r\n\r\n"
                + "--" + boundary + "\r\nContent-Type: text/html\r\nContent-Transfer-Encoding: quoted-printable\r\n"
                + "Content-Location: " + PAGE + "\r\n\r\n" + html + "\r\n"
                + "--" + boundary + "\r\nContent-Type: image/png\r\nContent-Transfer-Encoding: base64\r\n"
                + "Content-Location: http://page.example/pic.png\r\n\r\niVBORw0KGgo=\r\n"
                + "--" + boundary + "\r\nContent-Type: image/png\r\nContent-Transfer-Encoding: base64\r\n"
                + "Content-Location: http://ads.example/banner.png\r\n\r\niVBORw0KGgo=\r\n"
                + "--" + boundary + "--\r\n";
    }

    /** Menu ADD_PAGE, "save page", OK; the engine then writes the archive where asked. Its path. */
    private String savePage() throws IOException {
        Tab tab = openPage();
        TestApp.choose(activity, MenuItem2.ADD_PAGE);
        ShellDialog dialog = activity.navigator.getView().currentDialog;
        assertEquals("add_page_dialog", dialog.tag);
        // Picks the "save page" choice in the add-page dialog and confirms it with OK.
        dialog.root.findViewById(R.id.ui_dialog_add_page_save_item).performClick();
        dialog.positiveView.performClick();
        ShadowLooper.idleMainLooper();

        // Shadow.extract returns the Engine shadow of the tab's WebView, where the save request
        // was recorded.
        Engine engine = Shadow.extract(tab.webView);
        assertNotNull("the page is saved as a web archive", engine.archivePath);
        // ISO_8859_1 maps each char to one byte, so the all-ASCII archive is written byte for
        // byte.
        Files.write(new File(engine.archivePath).toPath(), archive().getBytes(StandardCharsets.ISO_8859_1));
        // Passing the path back tells the app the archive is written; idling lets it record the
        // page and show its toast.
        engine.archiveCallback.onReceiveValue(engine.archivePath);
        ShadowLooper.idleMainLooper();
        return engine.archivePath;
    }

    /** The page's script answers the app's question for document.charset. */
    private void pageTellsItsCharset() {
        WebView view = browser.getCurrentTab().webView;
        // The app asks the page for its charset with a script that calls
        // getEncoding(document.charset); the test answers by calling the interface directly with
        // UTF-8.
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("getEncoding(document.charset)"));
        ((EncodingJavaScriptInterface) shadowOf(view).getJavascriptInterface("_EncodingJavaScriptInterface"))
                .getEncoding("UTF-8");
        ShadowLooper.idleMainLooper();
    }

    /** The system's part: it runs the service the app started, till the viewer hears it is done. */
    private Intent runReadabilityService(SavedPageDialog viewer) throws InterruptedException {
        // getNextStartedService removes the intent from the queue; the test then builds and runs
        // the service with it, as the system would.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SaveReadabilityService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(SaveReadabilityService.class, started).create().startCommand(0, 1);
        // The service's work finishes apart from this call, so waitFor polls until the viewer's
        // page knows its readable copy's path.
        TestApp.waitFor(() -> viewer.page.reversedFilename != null);
        return started;
    }

    private DownloadFragment downloadsScreen() {
        return (DownloadFragment) ((DownloadPresenter) activity.navigator.downloads).view;
    }

    private static int savedPageRows(DownloadFragment fragment) {
        int count = 0;
        // Only SAVED_PAGE items are counted; items of other kinds are skipped.
        for (app.download.list.DownloadItem item : fragment.adapter.items) {
            if (item.category == ItemType.SAVED_PAGE) count++;
        }
        return count;
    }

    /** Menu DOWNLOADS, then a tap on the saved page's row. */
    private SavedPageDialog openFromDownloads() throws InterruptedException {
        TestApp.choose(activity, MenuItem2.DOWNLOADS);
        DownloadFragment screen = downloadsScreen();
        // The list fills on its own schedule, so the test waits until it shows exactly one saved
        // page.
        TestApp.waitFor(() -> savedPageRows(screen) == 1);
        RecyclerView list = screen.recyclerView;
        // Measuring and laying out the list gives it a size, so it binds view holders; without
        // this findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The saved page's row is expected at adapter position 1, after the list's first item.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        SavedPageDialog viewer = SavedPageDialog.findDialog(activity.getSupportFragmentManager());
        assertNotNull(viewer);
        return viewer;
    }

    /** The HTML of the archive's page, decoded. */
    private static String htmlOf(File mht) throws Exception {
        String text = new String(Files.readAllBytes(mht.toPath()), StandardCharsets.ISO_8859_1);
        // Takes the text after the HTML part's headers and before the next boundary line, then
        // decodes the quoted-printable as UTF-8.
        String part = text.split("Content-Location: " + PAGE + "\r\n\r\n")[1].split("\r\n------MultipartBoundary")[0];
        return new QuotedPrintableCodec(true).decode(part, "UTF-8");
    }

    @Test
    public void savingAPageRecordsItAndTheViewerOpensItFromTheDownloadsScreen() throws Exception {
        String path = savePage();
        // The archive goes into the app's files folder under "sp", with the .mht extension.
        assertTrue(path.startsWith(activity.getFilesDir() + "/sp/") && path.endsWith(".mht"));
        assertEquals("Page saved", ShadowToast.getTextOfLatestToast());
        HistoryEntryBase page = SavedPageManager.getInstance().pages.get(0);
        // Reads the row back from the database by table and row id, so the check covers what was
        // stored, not only the list in memory.
        HistoryEntryBase stored = SavedPageManager.getInstance().dbHelper.findById(page.getTable(), page.rowId);
        assertEquals("Article", stored.title);
        assertEquals(PAGE, stored.url);
        assertEquals(path, stored.filename);

        SavedPageDialog viewer = openFromDownloads();
        assertEquals("Article", viewer.titleView.getText().toString());
        assertEquals("file:///" + path, shadowOf(viewer.webView).getLastLoadedUrl());
        // 130 is the font zoom stored in start.
        assertEquals(130, viewer.webView.getSettings().getTextZoom());
        // no readable copy yet
        assertEquals(View.GONE, viewer.readabilityButton.getVisibility());
    }

    @Test
    public void theReadabilityServiceMakesAReadableCopyAndTheViewerSwitchesToIt() throws Exception {
        savePage();
        SavedPageDialog viewer = openFromDownloads();
        pageTellsItsCharset();
        Intent started = runReadabilityService(viewer);
        // The charset the page reported reaches the service as the intent's "encoding" extra.
        assertEquals("UTF-8", started.getStringExtra("encoding"));

        File readable = new File(viewer.page.reversedFilename);
        assertTrue(readable.exists());
        // The readable copy's body text is only the title and the article: nav, script, style,
        // form and ad are gone.
        assertEquals(ARTICLE, Jsoup.parse(htmlOf(readable)).body().text());
        String copy = new String(Files.readAllBytes(readable.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(copy.contains("Content-Location: http://page.example/pic.png"));
        // The page's picture stays in the copy as a part; the banner, which only the ad's iframe
        // used, is dropped.
        assertFalse("the ad's banner is dropped", copy.contains("banner.png"));
        // ttsFilename holds the same text as plain UTF-8, which is what gets spoken.
        assertEquals(ARTICLE, new String(Files.readAllBytes(new File(viewer.page.ttsFilename).toPath()), StandardCharsets.UTF_8));

        assertEquals(View.VISIBLE, viewer.readabilityButton.getVisibility());
        viewer.readabilityButton.performClick();
        assertEquals("Reading mode", viewer.titleView.getText().toString());
        assertEquals("file:///" + readable.getPath(), shadowOf(viewer.webView).getLastLoadedUrl());
        // back returns to the saved page
        viewer.backButton.performClick();
        assertEquals("Article", viewer.titleView.getText().toString());
    }

    /** Installs a speech engine the viewer accepts, with or without the Russian voice data. */
    private void installSpeechEngine(boolean russian) {
        // This service and its filter (the TTS service action with the default category) make the
        // package manager list a speech engine, so TextToSpeech has one to bind.
        ComponentName service = new ComponentName("com.google.android.tts", "com.google.android.tts.Service");
        IntentFilter filter = new IntentFilter(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(activity.getPackageManager()).addIntentFilterForService(service, filter);
        if (russian) {
            // Marks the Russian locale as available in ShadowTextToSpeech; without it the viewer
            // finds the language data missing.
            ShadowTextToSpeech.addLanguageAvailability(new Locale("ru"));
        }
    }

    /** A saved page with its readable copy, open in reading mode, the engine ready. */
    private SavedPageDialog readingMode() throws Exception {
        savePage();
        SavedPageDialog viewer = openFromDownloads();
        // the engine's part: it tells the viewer it is ready
        TextToSpeech engine = viewer.tts.tts;
        // The test fires the engine's init listener with SUCCESS by hand, after which the viewer's
        // controller settles its state.
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        pageTellsItsCharset();
        runReadabilityService(viewer);
        viewer.readabilityButton.performClick();
        return viewer;
    }

    @Test
    public void readingAloudSpeaksTheReadableCopysText() throws Exception {
        installSpeechEngine(true);
        SavedPageDialog viewer = readingMode();
        assertEquals(TtsController.TtsState.AVAILABLE, viewer.tts.state);
        assertEquals(View.VISIBLE, viewer.ttsButton.getVisibility());

        viewer.ttsButton.performClick();
        // While speaking, the button shows the pause image.
        assertEquals(R.drawable.img_btn_head_pause_tts, shadowOf(viewer.ttsButton.getDrawable()).getCreatedFromResId());
        ShadowTextToSpeech engine = shadowOf(viewer.tts.tts);
        // Speech is requested apart from the click, so the test polls until the shadow has
        // recorded spoken text.
        TestApp.waitFor(() -> engine.getLastSpokenText() != null);
        assertEquals(ARTICLE, engine.getLastSpokenText());
        // the engine tells it is done with the last chunk: the button offers to play again
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.img_btn_head_play_tts, shadowOf(viewer.ttsButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withoutTheLanguageDataReadingAloudOffersTheSpeechSettings() throws Exception {
        installSpeechEngine(false);
        SavedPageDialog viewer = readingMode();
        assertEquals(TtsController.TtsState.LANG_DATA_MISSING, viewer.tts.state);

        viewer.ttsButton.performClick();
        ShadowLooper.idleMainLooper();
        ShellDialog dialog = activity.navigator.getView().currentDialog;
        assertEquals("tts_missing_dialog", dialog.tag);
        // Nothing was spoken when the language data is missing.
        assertNull(shadowOf(viewer.tts.tts).getLastSpokenText());
        dialog.positiveView.performClick();
        assertEquals("com.android.settings.TTS_SETTINGS",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // ttsPending is still set after the speech settings screen is launched.
        assertTrue(viewer.ttsPending);
    }

    @Test
    public void saveAsPdfWritesThePageToAPdfAndOpensIt() throws Exception {
        openPage();
        TestApp.choose(activity, MenuItem2.SAVE_AS_PDF);
        // The PDF lands directly in the files folder, and exactly one .pdf is expected there.
        File[] pdfs = activity.getFilesDir().listFiles((dir, name) -> name.endsWith(".pdf"));
        assertEquals(1, pdfs.length);
        assertTrue(new String(Files.readAllBytes(pdfs[0].toPath()), StandardCharsets.US_ASCII).startsWith("%PDF-1.4\n% Article"));
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The viewer gets the file through the FileProvider's content URI under its "files" path,
        // not as a file path.
        assertEquals("content://ru.velralin.browser.provider/files/" + pdfs[0].getName(), view.getData().toString());
    }

    @Test
    public void theCharsetOfTheContentTypeHeaderEndsAtTheNextParameter() throws Exception {
        // Port 0 lets the system choose a free port, read back below with getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A further parameter follows the charset, so the parsed value must stop at the ";"
            // and not take in " x=y".
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=windows-1251; x=y");
            // A length of -1 sends the headers with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/article";
            // 7 is passed as the page's info id and must come back as the service intent's infoId
            // extra.
            new CharsetDetectTask(SavedPageManager.getInstance(), 7, url).execute(url);
            // The task runs in the background, so the test waits until a service start is queued;
            // peek leaves the intent there for the next line to take.
            TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals("windows-1251", started.getStringExtra("encoding"));
            assertEquals(7, started.getIntExtra("infoId", -1));
        } finally {
            // Stopping in finally closes the server even when an assertion fails.
            server.stop(0);
        }
    }
}
