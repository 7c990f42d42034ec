/*
 * Runs the app once so a person can look at it; it only prints and asserts nothing. The settings
 * are written before TestApp.start, so the wizard version (2 unless -Dtry.wizard gives another) is
 * in place at start-up. The input then goes through the address bar as a typed entry. print walks
 * the window's views depth first and lists every visible text that is not empty, each parent
 * before its children.
 */
package ru.velralin.browser;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.browser.core.BrowserActivity;
import app.browser.ui.BrowserScreen;
import app.ui.head.HeadPresenter;
import ru.velralin.browser.app.MainActivity;

/**
 * Not a test: starts the app under Robolectric as the launcher does, with the stub server, types
 * -Dtry.input (a URL or search words) into the address bar if given, and prints what the screen shows.
 * Run: mvn -B test -Dtest=TryApp -Dtry.input="example.com" (README, "Start the app").
 */
@RunWith(RobolectricTestRunner.class)
public class TryApp {

    @Rule
    public StubServerRule stubs = new StubServerRule();

    @Test
    public void start() {
        RuntimeEnvironment.getApplication().getSharedPreferences("TheSettings", 0).edit()
                .putInt("WIZARD_VERSION", Integer.getInteger("try.wizard", 2)).commit();
        MainActivity activity = TestApp.start();
        BrowserActivity browser = (BrowserActivity) activity.delegate;
        String input = System.getProperty("try.input", "");
        if (!input.isEmpty()) {
            HeadPresenter head = (HeadPresenter) ((BrowserScreen) browser.screen).head;
            // Focus comes first, as for a user who taps the bar; IME_ACTION_GO then stands for the
            // keyboard's Go key.
            head.searchInput.requestFocus();
            head.searchInput.setText(input);
            head.searchInput.onEditorAction(EditorInfo.IME_ACTION_GO);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("=== screen texts:");
        print(activity.getWindow().getDecorView());
        System.out.println("=== tabs: " + browser.tabManager.tabCount() + ", current tab URL: " + browser.getCurrentTab().getUrl());
    }

    private static void print(View view) {
        // A view that is not VISIBLE hides its whole subtree, so INVISIBLE and GONE views are
        // skipped together with their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so they print; empty texts do not.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
