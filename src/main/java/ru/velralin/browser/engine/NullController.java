/*
 * Holds no state and has no side effects, so any number of instances behave the same and calls may
 * come in any order, even after onDestroy.
 */
package ru.velralin.browser.engine;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * Null-object ActivityController, standing while there is no real controller: every event is
 * ignored and every boolean hook returns false, meaning not handled.
 */
public class NullController implements ActivityController
{
    /**
     * The intent is ignored, so nothing is loaded.
     */
    public void start(Intent intent) {}

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {}

    /**
     * Every boolean hook answers false whatever it is given, including null menus, items and
     * events.
     */
    public boolean onCreateOptionsMenu(Menu menu) { return false; }
    public boolean onOptionsItemSelected(MenuItem item) { return false; }
    public boolean onContextItemSelected(MenuItem item) { return false; }
    public boolean onKeyDown(int keyCode, KeyEvent event) { return false; }
    public boolean onKeyLongPress(int keyCode, KeyEvent event) { return false; }
    public boolean onKeyUp(int keyCode, KeyEvent event) { return false; }

    public void handleNewIntent(Intent intent) {}

    /**
     * Writes nothing into outState, so a later restore finds nothing from this controller.
     */
    public void onSaveInstanceState(Bundle outState) {}

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {}

    public void onConfigurationChanged(Configuration newConfig) {}

    public void onPause() {}
    public void onResume() {}
    public void onContextMenuClosed(Menu menu) {}

    public void onActionModeStarted(ActionMode mode) {}
    public void onActionModeFinished(ActionMode mode) {}

    /**
     * Has nothing to release, because it holds no resources.
     */
    public void onDestroy() {}

    public void onLowMemory() {}
}
