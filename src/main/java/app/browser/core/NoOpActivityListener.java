/*
 * Implements every ActivityCallbacks method with no effect. The void methods have empty bodies and
 * each boolean method returns false, so the caller sees every menu, touch and key event as
 * unhandled and keeps its own default handling. One public static instance can be shared because
 * the class keeps no state.
 */
package app.browser.core;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

public class NoOpActivityListener implements ActivityCallbacks {

    /**
     * Public and non-final, so any code can replace the shared instance.
     */
    public static NoOpActivityListener instance = new NoOpActivityListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {}

    @Override
    public void onStart() {}

    @Override
    public void onSaveInstanceState(Bundle outState) {}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {}

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {}

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // false: the context item selection is reported as unhandled.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no menu items and reports false to the caller.
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onPause() {}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}

    @Override
    public void onResume() {}

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Claims no touch events, so dispatch goes on as if this listener were absent.
        return false;
    }

    @Override
    public void onStop() {}

    @Override
    public void onDestroy() {}

    @Override
    public void onLowMemory() {}

    @Override
    public void onReceiveIntent(Intent intent) {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses pass through unhandled.
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Long presses are never consumed here.
        return false;
    }
}
