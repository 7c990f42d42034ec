/*
 * Declares the activity events an object must handle so that an activity can forward them to it:
 * lifecycle steps, saved state, configuration changes, menus, permission and activity results, new
 * intents, touch and key input. The methods that return boolean follow the platform convention of
 * reporting whether the event was handled.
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

/**
 * Any implementation has to supply every method, even one that only ignores the event.
 */
public interface ActivityCallbacks {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onSaveInstanceState(Bundle outState);

    void onConfigurationChanged(Configuration newConfig);

    void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);

    boolean onContextItemSelected(MenuItem item);

    boolean onCreateOptionsMenu(Menu menu);

    void onNewIntent(Intent intent);

    boolean onOptionsItemSelected(MenuItem item);

    void onPause();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onResume();

    /**
     * Returning true reports that the touch event was consumed.
     */
    boolean dispatchTouchEvent(MotionEvent ev);

    void onStop();

    void onDestroy();

    void onLowMemory();

    void onReceiveIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    boolean onKeyLongPress(int keyCode, KeyEvent event);
}
