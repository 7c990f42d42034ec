/*
 * Exercises the main menu items against a freshly started activity. Each test chooses an item
 * through TestApp and checks the outcome on the tab's WebView, the started intents, the shortcut
 * manager or the night filter. openPage() loads a page first wherever an item needs one. The
 * helpers read the presenter's item list, the menu fragment and the navigator's current dialog.
 */
package ru.velralin.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.browser.core.BrowserActivity;
import app.browser.menu.MainMenuPresenter;
import app.browser.menu.MenuItem2;
import app.browser.ui.BrowserScreen;
import app.browser.ui.FontSizeDialog2;
import app.browser.ui.ShellDialog;
import ru.velralin.browser.app.MainActivity;

/** The main menu as a user works it: the menu key, then a tap on an item. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    private static final String PAGE = "http://page.example/article";

    private MainActivity activity;
    private BrowserActivity browser;

    /**
     * Every test starts afresh as a returning user, with browser being the activity's delegate
     * seen as a BrowserActivity.
     */
    @Before
    public void start() {
        TestApp.returningUser().commit();
        activity = TestApp.startAfresh();
        browser = (BrowserActivity) activity.delegate;
    }

    /** Opens PAGE in the tab, the test playing the engine's part; the page sends no icon. */
    private void openPage() {
        browser.openUrl(PAGE, false);
        TestApp.pageLoads(browser.getCurrentTab().webView, PAGE, "Article");
    }

    private Fragment menu() {
        // Null when the menu fragment is not attached, which is how closing is checked.
        return activity.getSupportFragmentManager().findFragmentByTag("action_bar_menu_fragment");
    }

    private List<MenuItem2> itemsShown() {
        // The items the presenter decided to show, read through the screen's menu callback; they
        // change with state such as incognito.
        return ((MainMenuPresenter) ((BrowserScreen) browser.screen).menuCallback).items;
    }

    private ShellDialog dialog() {
        return activity.navigator.getView().currentDialog;
    }

    @Test
    public void theMenuKeyOpensTheMenuAndASecondPressClosesIt() {
        TestApp.pressMenuKey(activity);
        assertNotNull(menu());
        RecyclerView recycler = menu().getView().findViewById(R.id.main_actionbar_menu_recycler);
        // Every item the presenter lists gets exactly one adapter row.
        assertEquals(itemsShown().size(), recycler.getAdapter().getItemCount());
        assertTrue(itemsShown().contains(MenuItem2.SETTINGS));

        TestApp.pressMenuKey(activity);
        assertNull(menu());
    }

    @Test
    public void shareSendsThePagesUrl() {
        openPage();
        TestApp.choose(activity, MenuItem2.SHARE);
        // The share goes through a system chooser that wraps the ACTION_SEND intent, which is read
        // back from EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(PAGE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void addShortcutAsksToPinAShortcutForThePage() {
        openPage();
        TestApp.choose(activity, MenuItem2.ADD_SHORTCUT);
        assertEquals("add_home_screen_dialog", dialog().tag);
        // Confirming the dialog pins the shortcut once the looper has run what the click posted.
        dialog().positiveView.performClick();
        ShadowLooper.idleMainLooper();
        List<ShortcutInfo> pinned = activity.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        // The label is the page title openPage() reported, and the address travels in the intent's
        // "URL" extra.
        assertEquals("Article", pinned.get(0).getShortLabel().toString());
        assertEquals(PAGE, pinned.get(0).getIntent().getStringExtra("URL"));
    }

    @Test
    public void fontSizeChangesTheTabsTextZoomAndItPersists() {
        openPage();
        TestApp.choose(activity, MenuItem2.FONT_SIZE);
        FontSizeDialog2 overlay = (FontSizeDialog2) activity.getSupportFragmentManager()
                .findFragmentByTag("font_size_dialog");
        // a touch at step 26 of 36, which the overlay shows as 26 * 5 + 20 = 150%
        SeekBar bar = overlay.seekBar;
        // The touch lands at the track's start plus 26/36 of its width inside the padding; e.g. a
        // 360-pixel track with no padding gives x = 260.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 26f / 36;
        float y = bar.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The zoom applies at once on the touch, while the overlay is still open.
        assertEquals(150, browser.getCurrentTab().webView.getSettings().getTextZoom());

        // a tap on the dimmed area closes the overlay; opened again it shows the tab's zoom
        overlay.getView().findViewById(R.id.dialog_font_size_container).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("font_size_dialog"));
        TestApp.choose(activity, MenuItem2.FONT_SIZE);
        overlay = (FontSizeDialog2) activity.getSupportFragmentManager().findFragmentByTag("font_size_dialog");
        // Reopened, the bar is set back from the tab's zoom: (150 − 20) / 5 = 26.
        assertEquals(26, overlay.seekBar.getProgress());
        assertEquals(150, browser.getCurrentTab().webView.getSettings().getTextZoom());
    }

    /** Picks a theme in the night mode dialog and confirms it. */
    private void pickDisplayMode(int row) {
        TestApp.choose(activity, MenuItem2.DISPLAY_MODE);
        assertEquals("night_mode_dialog_selector", dialog().tag);
        RecyclerView themes = dialog().root.findViewById(R.id.ui_dialog_night_mode_recycler);
        themes.findViewHolderForAdapterPosition(row).itemView.performClick();
        // One second of clock lets the row's selection settle before the choice is confirmed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        dialog().positiveView.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void displayModeTurnsNightModeOnAndOff() {
        View filter = activity.findViewById(R.id.ui_main_night_filter);
        assertEquals(View.GONE, filter.getVisibility());

        // Row 1 turns the filter on and row 0 turns it off, as the checks below show.
        pickDisplayMode(1);
        assertEquals(View.VISIBLE, filter.getVisibility());
        // The filter is a plain colour layer in the dark filter colour.
        assertEquals(activity.getColor(R.color.dark_filter), ((ColorDrawable) filter.getBackground()).getColor());
        // the next start applies it from the beginning
        assertEquals(View.VISIBLE, TestApp.start().findViewById(R.id.ui_main_night_filter).getVisibility());

        pickDisplayMode(0);
        assertEquals(View.GONE, filter.getVisibility());
        assertEquals(View.GONE, TestApp.start().findViewById(R.id.ui_main_night_filter).getVisibility());
    }

    @Test
    public void exitFinishesTheActivity() {
        TestApp.choose(activity, MenuItem2.EXIT);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theIncognitoAndDesktopItemsSwitchToTheirOtherState() {
        openPage();
        TestApp.choose(activity, MenuItem2.INCOGNITO_ON);
        assertTrue(browser.getSettings().incognito);
        TestApp.choose(activity, MenuItem2.DESKTOP_SITE_ON);
        assertTrue(browser.getDesktopModeManager().isDesktopMode(browser.getCurrentTab().webView));

        // Opening the menu again shows each toggle's opposite item; the menu is closed before the
        // next choice.
        TestApp.pressMenuKey(activity);
        assertTrue(itemsShown().contains(MenuItem2.INCOGNITO_OFF));
        assertTrue(itemsShown().contains(MenuItem2.DESKTOP_SITE_OFF));
        TestApp.pressMenuKey(activity);
        TestApp.choose(activity, MenuItem2.INCOGNITO_OFF);
        assertFalse(browser.getSettings().incognito);
    }
}
