package ru.velralin.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.appsinfo.ConfigManager;
import app.city.data.CityRepositoryImpl;
import app.city.data.model.CityInfo;
import app.safety.SafetyCheckTask;
import app.safety.SafetyChecker;
import app.safety.SafetyStatus;
import app.util.BrowserUtils;
import core.browser.features.network.CaptivePortalChecker;
import rx.Observable;
import ru.velralin.browser.pushnotifications.TokenSendService;
import ru.velralin.browser.ui.background.DownloadService;
import ru.velralin.browser.ui.mainpage2.homescreen.model.HomeModelImpl;
import ru.velralin.browser.ui.mainpage2.homescreen.model.currency.CurrencyDTO;
import ru.velralin.browser.ui.mainpage2.homescreen.model.news.NewsDTO;
import ru.velralin.browser.ui.mainpage2.homescreen.model.weather.WeatherDTO;
import ru.velralin.sputnikstats.FileService;
import ru.velralin.sputnikstats.data.Event;
import suggest.data.SuggestRepository;
import suggest.data.model.Suggestion;

/** Each outside server's stub, reached by the app's own client for it, whose answer the client parses. */
@RunWith(RobolectricTestRunner.class)
public class StubsTest {

    @Rule
    public StubServerRule stubs = new StubServerRule();

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** The first item of an observable that answers on the main thread. */
    @SuppressWarnings("unchecked")
    private static <T> T first(Observable<T> observable) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        observable.first().subscribe(result::set, result::set);
        waitFor(() -> result.get() != null);
        if (result.get() instanceof Throwable) {
            throw new AssertionError((Throwable) result.get());
        }
        return (T) result.get();
    }

    @Test
    public void aNewerRemoteConfigReplacesTheBundledOne() throws Exception {
        ConfigManager manager = ConfigManager.getInstance();
        assertEquals(1, manager.config.fileVersion);
        manager.refreshRemoteConfig();
        waitFor(() -> manager.config.fileVersion == 2);
        assertEquals(166, manager.findCurrentApp().latestVersionCode);
    }

    @Test
    public void homePageDataComesFromTheStub() throws Exception {
        HomeModelImpl model = new HomeModelImpl(null);
        assertEquals("politika", first(model.getCategories()).index.themes.theme.get(1).id);
        NewsDTO news = first(model.getNews("sport"));
        assertEquals("Хоккеисты вышли в полуфинал плей-офф", news.kmdata.newstop.get(0).clusters.get(0).title);
        assertEquals(2, news.kmdata.newstop.get(0).clusters.size());
        Location kazan = new Location("test");
        kazan.setLatitude(55.79);
        kazan.setLongitude(49.12);
        WeatherDTO weather = first(model.getWeatherData(kazan));
        assertEquals("Казань", weather.kmdata.weather.response.weather.city.name);
        assertEquals("-6", weather.kmdata.weather.response.weather.fullForecast.get(0).temperature.value);
        CurrencyDTO currency = first(model.getCurrencyData());
        assertEquals("USD", currency.kmdata.currency.document.get(0).code);
        assertEquals("-0.25", currency.kmdata.currency.document.get(0).change);
    }

    @Test
    public void searchSuggestionsMatchTheTypedText() throws Exception {
        List<Suggestion> suggestions = first(new SuggestRepository().suggest("погода в"));
        assertEquals(2, suggestions.size());
        assertEquals("погода в москве", suggestions.get(0).text);
        assertEquals("погода в", suggestions.get(0).query);
    }

    @Test
    public void citySuggestionsComeAsJsonp() {
        List<CityInfo> cities = new CityRepositoryImpl().cityApi.getCitySuggest("Ека").toBlocking().first();
        assertEquals(1, cities.size());
        assertEquals("Свердловская область", cities.get(0).area);
        assertEquals("56.8389", cities.get(0).latitude);
    }

    @Test
    public void theSafetyVerdictIsReadFromTheStatusCode() {
        SafetyCheckTask task = new SafetyCheckTask(new SafetyChecker(), "http://login.phishing-bank.example/", null, "tag");
        assertEquals(SafetyStatus.DANGER, task.doInBackground());
        assertEquals(SafetyStatus.NORMAL, new SafetyCheckTask(new SafetyChecker(), "https://ru.wikipedia.org/wiki/Java", null, "tag").doInBackground());
    }

    @Test
    public void aPushTokenIsRegisteredAndKeptByTheStub() throws Exception {
        TokenSendService service = Robolectric.buildService(TokenSendService.class).create().get();
        String token = FirebaseInstanceId.getInstance().getToken();
        service.onHandleWork(TokenSendService.createRegisterIntent("{\"token\":\"" + token + "\",\"platform\":\"android\"}"));
        assertTrue(stubs.received("push-register-1.json").contains(token));
        assertEquals(token, context().getSharedPreferences("settings", Context.MODE_PRIVATE).getString("token", null));
    }

    @Test
    public void storedStatisticsAreUploadedAndCleared() throws Exception {
        FileService service = Robolectric.buildService(FileService.class).create().get();
        File events = new File(context().getFilesDir(), "event");
        int count = 0;
        // events gather in one file until it passes 5000 bytes; the event after that sends it
        for (long size = 0; size < 5000; size = events.length()) {
            Event event = new Event();
            event.setName("event_" + count++);
            event.setParams(new HashMap<>());
            event.setTime(count);
            service.onHandleWork(FileService.createEventIntent(context(), event));
        }
        Event last = new Event();
        last.setName("next");
        service.onHandleWork(FileService.createEventIntent(context(), last));
        String sent = stubs.received("stats-1.json");
        assertTrue(sent.contains("\"event_0\"") && sent.contains("\"event_" + (count - 1) + "\""));
        assertFalse(sent.contains("\"next\""));
        assertEquals(0, context().getFilesDir().list((dir, name) -> name.contains("send")).length);
    }

    @Test
    public void theCaptivePortalProbeSeesAnOpenNetworkOrAPortal() throws Exception {
        assertFalse(CaptivePortalChecker.isCaptivePortal(null, null));
        Files.write(new File(stubs.data, "network.conf").toPath(), "captive_portal = yes\n".getBytes());
        assertTrue(CaptivePortalChecker.isCaptivePortal(null, null));
    }

    @Test
    public void aBackgroundImageIsDownloadedAndSavedForBothOrientations() throws Exception {
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        service.onHandleIntent(DownloadService.createIntent(context(), "sea.png", "https://mobileapi.example/images/sea.png?w=90&h=160"));
        assertTrue(new File(BrowserUtils.buildBackgroundPath(context(), 1) + "sea.png").length() > 0);
        assertTrue(new File(BrowserUtils.buildBackgroundPath(context(), 2) + "sea.png").length() > 0);
    }
}
