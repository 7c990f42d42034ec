/*
 * Drives the whole app under Robolectric on the test thread's main looper. A test commits
 * returningUser's settings, then start or startAfresh builds MainActivity; clearStatic and
 * startAfresh drop state that static fields would otherwise carry from one test to the next in the
 * same JVM. pageLoads plays the web engine's callbacks for a page. waitFor turns the looper until
 * work on other threads shows its result. choose opens the menu through pressMenuKey and then taps
 * a row. These helpers idle the looper before they return, so the caller finds a settled screen.
 */
package ru.velralin.browser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import androidx.recyclerview.widget.RecyclerView;
import app.browser.core.BrowserActivity;
import app.browser.menu.MainMenuPresenter;
import app.browser.menu.MenuItem2;
import app.browser.ui.BrowserScreen;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;
import ru.velralin.browser.app.MainActivity;

/** What the test classes do alike: start the app as a returning user, wait for its work, tap a menu item. */
public final class TestApp {
    private TestApp() {
    }

    /** The settings of a returning user, so no launch dialog shows; the caller commits. */
    public static SharedPreferences.Editor returningUser() {
        // Mode 0 is MODE_PRIVATE. Nothing is written until the commit, so a caller may first put
        // over any of these keys, as StartTest does with the session counts.
        return RuntimeEnvironment.getApplication().getSharedPreferences("TheSettings", 0).edit()
                .putInt("WIZARD_VERSION", 2).putBoolean("ENABLE_WHATS_NEW", false)
                .putInt("LAST_VERSION_CODE", 165).putInt("APP_SESSIONS", 3)
                .putInt("APP_SESSIONS_FROM_LAST_UPDATE", 3);
    }

    /** Starts MainActivity and lets its start-up run. */
    public static MainActivity start() {
        // setup() takes the activity through create, start, postCreate, resume and visible. In
        // Robolectric's paused looper mode, the work that start-up posts runs only when the looper
        // is idled.
        MainActivity started = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return started;
    }

    /**
     * Starts MainActivity on a database of the test's own (ORMLite keeps its helper in a static
     * field), AsyncTasks run at once.
     */
    static MainActivity startAfresh() {
        // Clears the helper an earlier test left in that static field, so the next getHelper
        // builds one for this test's application.
        OpenHelperManager.setHelper(null);
        // doInBackground then runs inside execute on the calling thread, and onPostExecute runs at
        // the next idle of the main looper, not on a pool thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return start();
    }

    /** Empties the class's static map, which would carry an earlier test's state into this one. */
    static void clearStatic(Class<?> owner, String name) throws ReflectiveOperationException {
        // Finds only a field the owner declares itself. get(null) needs the field to be static,
        // and the cast needs a Map; otherwise these lines throw.
        Field map = owner.getDeclaredField(name);
        map.setAccessible(true);
        ((Map<?, ?>) map.get(null)).clear();
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds, while the app's work on
     * other threads goes on; the clock moves on too, so that animations come to their end.
     */
    static void waitFor(BooleanSupplier condition) {
        // The deadline uses the wall clock, because idling moves Robolectric's clock forward
        // without any real time passing for the app's other threads.
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked after each idle, so a condition already true after the first
        // idle costs no wait. Otherwise each turn moves the clock by 20 ms, and a 300 ms animation
        // ends after 15 turns.
        for (ShadowLooper.idleMainLooper(); !condition.getAsBoolean(); ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(20));
        }
    }

    /** The engine's part: the page in view loads from its start to its end, with its title unless null. */
    static void pageLoads(WebView view, String url, String title) {
        ShadowWebView engine = shadowOf(view);
        engine.getWebViewClient().onPageStarted(view, url, null);
        if (title != null) {
            engine.getWebChromeClient().onReceivedTitle(view, title);
        }
        engine.getWebChromeClient().onProgressChanged(view, 100);
        engine.getWebViewClient().onPageFinished(view, url);
        ShadowLooper.idleMainLooper();
    }

    /** Opens the main menu with the menu key, or closes it when it is open. */
    static void pressMenuKey(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        // lets the fragment attach and its slide animation run to the end
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Opens the main menu with the menu key and taps the item's row. */
    static void choose(MainActivity activity, MenuItem2 item) {
        pressMenuKey(activity);
        BrowserScreen screen = (BrowserScreen) ((BrowserActivity) activity.delegate).screen;
        // indexOf gives -1 for an item the presenter does not list. The position found is used as
        // the row's adapter position.
        int position = ((MainMenuPresenter) screen.menuCallback).items.indexOf(item);
        assertTrue(item + " is offered", position >= 0);
        RecyclerView recycler = activity.getSupportFragmentManager().findFragmentByTag("action_bar_menu_fragment")
                .getView().findViewById(R.id.main_actionbar_menu_recycler);
        recycler.scrollToPosition(position);
        // Lets the scroll and the layout run, since findViewHolderForAdapterPosition gives null
        // for a row that is not laid out.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View row = recycler.findViewHolderForAdapterPosition(position).itemView;
        // Aims at the middle of the row in the recycler's coordinates: a row at left 0 and top
        // 120, 360 wide and 48 high, gives x 180 and y 144.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // Down and up share one down time, and the up comes 50 ms later, well under the long-press
        // timeout, so the row takes it as a tap.
        long down = SystemClock.uptimeMillis();
        recycler.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        recycler.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // the item acts once the menu has slid away
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
