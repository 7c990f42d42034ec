/*
 * Drives the start page's home list end to end under Robolectric. Each test first writes what the
 * app will read: the stub server's files under stubs.data, shared preferences, and the location
 * permission and position. It then calls start() and polls the rendered rows through shown(),
 * which flattens the visible texts into one string with "|" after each. The helpers reach the home
 * fragment by casting down from the activity's delegate, find and tap rows, drag the refresh
 * gesture and press keys. After each step they idle the main looper, so posted work has run before
 * the next check.
 */
package ru.velralin.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.browser.core.BrowserActivity;
import app.browser.menu.MenuItem2;
import app.browser.ui.BrowserDialog;
import app.cities.CitiesFragment;
import app.city.data.prefs.CityPreferences;
import app.main.pager.MainPageFragment;
import app.mainpage.homescreen.view.MainPageHomeFragment;
import app.settings.items.ActionItem;
import app.settings.items.ItemAdapter;
import app.settings.items.ListItem;
import app.util.BrowserUtils;
import ru.velralin.browser.app.MainActivity;
import ru.velralin.browser.ui.background.DownloadService;
import ru.velralin.browser.ui.background.view.BackgroundFragment;

/** The start page's home page with its data from the stub server, the city picker and the background picker. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    /**
     * The stub server whose data directory the tests rewrite before start(), so the first load
     * already reads the changed files.
     */
    @Rule
    public StubServerRule stubs = new StubServerRule();

    private MainActivity activity;

    /**
     * Runs before each test's own setup, so a test can still change preferences or stub files on
     * top of it before it calls start().
     */
    @Before
    public void returningUser() {
        TestApp.returningUser().commit();
    }

    private void start() {
        activity = TestApp.startAfresh();
    }

    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private MainPageFragment startPage() {
        // Casts down through the delegate, its screen and the tab store's screen; the result is
        // null when the tab store holds no screen, and a screen of another type makes the cast
        // throw.
        return (MainPageFragment) ((BrowserDialog) ((BrowserActivity) activity.delegate).screen).tabStore.screen;
    }

    private MainPageHomeFragment home() {
        MainPageFragment page = startPage();
        // The home fragment is the page adapter's item at index 1, looked up through the page's
        // child fragment manager.
        return (MainPageHomeFragment) page.adapter.getFragmentAt(page.getChildFragmentManager(), 1);
    }

    /** The texts the view shows, each followed by "|". */
    private static String texts(View view) {
        // A TextView ends the recursion and counts only when shown; e.g. a row with shown "A",
        // hidden "B" and shown "C" gives "A|C|".
        if (view instanceof TextView) {
            return view.isShown() ? ((TextView) view).getText() + "|" : "";
        }
        // Other groups are walked depth first in child order, so the string keeps the on-screen
        // order; a leaf that is no TextView adds nothing.
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    private String shown() {
        // Only rows the RecyclerView has laid out are read, so text scrolled out of the bound rows
        // is missing until the list scrolls to it.
        return texts(home().recyclerView);
    }

    /** The shown view whose text is this, under the view. */
    private static View find(View view, String text) {
        // contentEquals compares with any CharSequence, so styled text matches too; the text must
        // match exactly, and the first hit in depth-first order wins.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null means no shown view carries that exact text.
        return null;
    }

    /** A tap on the list row that holds the view. */
    private static void tapRow(View view) {
        // Climbs to the RecyclerView's direct child, the row's item view, which takes the click; a
        // view outside any RecyclerView never meets the condition and the climb fails.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Advances the main looper's clock by one second, running what the click posted, delayed
        // work included.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** A finger drawn down the list, as to refresh it. */
    private static void pullDown(SwipeRefreshLayout view) throws ReflectiveOperationException {
        // All events share one down time; the 29 moves (y 30, 50, … 590) each add 10 ms, and the
        // up comes 10 ms later, 300 ms in.
        long time = SystemClock.uptimeMillis();
        // The drag runs down the horizontal middle from y 10 to y 600, a pull of 590 pixels.
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 600; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time += 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, 600, 0));
        // The gesture alone must have put the widget into its refreshing state; only the listener
        // call below is done by hand.
        assertTrue(view.isRefreshing());
        // The widget tells its listener from its spinner view's own animation-end hook, which
        // Robolectric's animation runner does not call: the test does that part.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
    }

    private void pressKey(int code) {
        // Both halves of the press go through the activity, as a hardware key would.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void theHomePageShowsTheStubsWeatherRatesAndTheNewsOfTheChosenCategory() throws Exception {
        // Permission and a last known network position are in place before start(), so the first
        // weather load finds them.
        grantLocation();
        Location kazan = new Location(LocationManager.NETWORK_PROVIDER);
        kazan.setLatitude(55.79);
        kazan.setLongitude(49.12);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, kazan);
        // The saved category under "category_id" is set before start, so the first news load is
        // for that category.
        RuntimeEnvironment.getApplication().getSharedPreferences("mprefs", 0).edit().putString("category_id", "sport").commit();
        start();
        // The news, the city and a rate each come from their own load, so all three are awaited
        // before one snapshot is checked.
        TestApp.waitFor(() -> shown().contains("Хоккеисты вышли в полуфинал плей-офф|") && shown().contains("Казань|")
                && shown().contains("$ 91.88|"));
        String page = shown();
        assertTrue(page, page.contains("-6°|снег|Казань|"));
        assertTrue(page, page.contains("€ 100.05|+ 0.33|"));
        assertFalse(page, page.contains("Парламент"));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void aCategoryWithoutItsOwnIconAndARateOfNoIsoCurrencyAreStillShown() throws Exception {
        Files.write(new File(stubs.data, "categories.tsv").toPath(), "nauka\tНаука\nvse\tГлавное\n".getBytes("UTF-8"));
        Files.write(new File(stubs.data, "rates.tsv").toPath(), "BTC\tБиткоин\t1\t64000.5\t63000.5\nUSD\tДоллар США\t1\t91.88\t92.13\n".getBytes("UTF-8"));
        start();
        // Category titles come out upper-cased, in file order.
        TestApp.waitFor(() -> shown().contains("НАУКА|ГЛАВНОЕ|") && shown().contains("$ 91.88|"));
        // The change shown is the first value less the second, 64000.5 − 63000.5 = + 1000.00, with
        // two decimals; this rate shows no currency sign, unlike "$ 91.88".
        assertTrue(shown(), shown().contains("64000.5|+ 1000.00|"));
    }

    @Test
    public void choosingAnotherCategoryShowsItsNews() throws Exception {
        start();
        TestApp.waitFor(() -> shown().contains("ПОЛИТИКА|") && shown().contains("Хоккеисты"));
        tapRow(find(home().recyclerView, "ПОЛИТИКА"));
        TestApp.waitFor(() -> shown().contains("Министры обсудили транспортные коридоры|"));
        // The old category's news is gone, not merely joined by the new.
        assertFalse(shown().contains("Хоккеисты"));
        // The choice is saved under the key the first test presets.
        assertEquals("politika", RuntimeEnvironment.getApplication().getSharedPreferences("mprefs", 0).getString("category_id", null));
        // a tap on an item opens its article in the tab
        tapRow(find(home().recyclerView, "Министры обсудили транспортные коридоры"));
        assertTrue(((BrowserActivity) activity.delegate).getCurrentTab().getUrl().startsWith("http://news.portal.example/politika/"));
    }

    @Test
    public void pickingACityInTheCityPickerChangesTheWeatherShown() throws Exception {
        grantLocation();
        start();
        TestApp.waitFor(() -> shown().contains("Москва|"));
        TestApp.choose(activity, MenuItem2.SETTINGS);
        Fragment settings = activity.getSupportFragmentManager().findFragmentByTag("ru.velralin.browser.settings.view.PhoneSettingsFragment");
        RecyclerView list = settings.getView().findViewById(R.id.ui_settings_content);
        List<ListItem> rows = ((ItemAdapter) list.getAdapter()).items;
        int weather = 0;
        // Linear search for the weather action row by its title resource; with no such row the
        // index runs past the end and get throws.
        while (!(rows.get(weather) instanceof ActionItem && ((ActionItem) rows.get(weather)).titleRes == R.string.settings_item_title_weather)) {
            weather++;
        }
        // Scrolling and idling lay the row out, since findViewHolderForAdapterPosition returns
        // null for a row that is not bound.
        list.scrollToPosition(weather);
        ShadowLooper.idleMainLooper();
        tapRow(list.findViewHolderForAdapterPosition(weather).itemView);
        CitiesFragment cities = CitiesFragment.find(activity.getSupportFragmentManager());
        // typed in the picker's field, then picked from the stub's suggestions
        cities.queryField.setText("Ново");
        // The suggestions come back from the stub asynchronously, so the test polls for the row.
        TestApp.waitFor(() -> find(cities.recyclerView, "Новосибирск") != null);
        tapRow(find(cities.recyclerView, "Новосибирск"));
        // Waits for the pick to be saved in the city preferences before leaving.
        TestApp.waitFor(() -> "Новосибирск".equals(new CityPreferences(activity).preferences.getString("city_name", null)));
        // back through the settings to the start page
        pressKey(KeyEvent.KEYCODE_BACK);
        pressKey(KeyEvent.KEYCODE_BACK);
        TestApp.waitFor(() -> shown().contains("Новосибирск|"));
        assertTrue(shown(), shown().contains("-14°|небольшой снег|Новосибирск|"));
    }

    @Test
    public void anHttpErrorShowsTheNoConnectionRowAndARefreshRestoresTheRows() throws Exception {
        File categories = new File(stubs.data, "categories.tsv");
        // A single line with no fields replaces the categories file, so the categories load fails
        // and the list shows the no-connection text instead.
        Files.write(categories.toPath(), "broken\n".getBytes());
        start();
        String noConnection = activity.getString(R.string.error_no_internet);
        TestApp.waitFor(() -> shown().contains(noConnection));
        assertFalse(shown().contains("ГЛАВНОЕ|"));

        // The original file under stubs/data, relative to the working directory, is put back
        // before the refresh.
        Files.copy(new File("stubs/data/categories.tsv").toPath(), categories.toPath(), StandardCopyOption.REPLACE_EXISTING);
        pullDown(home().swipeRefreshLayout);
        TestApp.waitFor(() -> shown().contains("ГЛАВНОЕ|") && shown().contains("Хоккеисты"));
        assertFalse(shown().contains(noConnection));
        // After the reload the spinner must have stopped.
        assertFalse(home().swipeRefreshLayout.isRefreshing());
    }

    /**
     * Native graphics make decoded bitmaps carry real pixels, which middle() compares.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void choosingABackgroundChangesTheStartPagesBackground() throws Exception {
        start();
        TestApp.waitFor(() -> startPage().background.getDrawable() != null);
        // The middle pixel of the current background, to compare after the change.
        int before = middle(startPage().background);

        TestApp.choose(activity, MenuItem2.CHANGE_BG);
        BackgroundFragment picker = (BackgroundFragment) activity.getSupportFragmentManager().findFragmentByTag(BackgroundFragment.TAG);
        TestApp.waitFor(() -> picker.adapter.getItemCount() > 0);
        // a background of backgrounds.json, on the stub's image server
        int sea = 0;
        // Linear search by identifier; with no such item get throws past the end.
        while (!"sea.png".equals(picker.adapter.items.get(sea).identifier)) {
            sea++;
        }
        picker.backgroundList.scrollToPosition(sea);
        ShadowLooper.idleMainLooper();
        picker.backgroundList.findViewHolderForAdapterPosition(sea).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // not downloaded yet: the system runs the download service the picker starts
        TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        // Robolectric records started services without running them, so the test takes the intent
        // and calls onHandleIntent itself, on the test thread.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, download).create().get().onHandleIntent(download);
        TestApp.waitFor(() -> picker.setupButton.isEnabled());
        picker.setupButton.performClick();
        pressKey(KeyEvent.KEYCODE_BACK);

        TestApp.waitFor(() -> startPage() != null && startPage().background.getDrawable() != null);
        // The saved file for the current orientation is decoded to get the pixels the start page
        // should now show.
        byte[] file = Files.readAllBytes(new File(BrowserUtils.buildBackgroundPath(activity,
                activity.getResources().getConfiguration().orientation) + "sea.png").toPath());
        Bitmap chosen = BitmapFactory.decodeByteArray(file, 0, file.length);
        // the landscape copy is saved too
        assertTrue(new File(BrowserUtils.buildBackgroundPath(activity, Configuration.ORIENTATION_LANDSCAPE) + "sea.png").length() > 0);
        int expected = chosen.getPixel(chosen.getWidth() / 2, chosen.getHeight() / 2);
        // The start page may take the new picture after it reappears, so the middle pixel is
        // polled until it matches the file's.
        TestApp.waitFor(() -> middle(startPage().background) == expected);
        // Guards against a pass where the old and new backgrounds share the middle colour.
        assertNotEquals(before, expected);
    }

    /** The colour at the middle of the picture the view shows. */
    private static int middle(ImageView view) {
        // Expects a BitmapDrawable; the pixel sampled is at half width and height with integer
        // division, e.g. (540, 960) in a 1080 × 1920 bitmap.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
