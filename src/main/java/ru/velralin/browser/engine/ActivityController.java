/*
 * Declares the Activity events a controller object receives, so that an Activity can hand its
 * lifecycle, menus, keys, intents, saved state, configuration changes, action modes and low-memory
 * calls to one implementation. All methods except start and handleNewIntent share their names and
 * parameters with Activity callbacks.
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

public interface ActivityController
{
    public void start(Intent intent);
    
    public void onCreateContextMenu(ContextMenu menu, View v, 
    		ContextMenu.ContextMenuInfo menuInfo);
    
    /**
     * As with the Activity methods of the same names, true from the item and key callbacks means
     * the event was handled, and true from onCreateOptionsMenu means the menu is shown.
     */
    public boolean onCreateOptionsMenu(Menu menu);
    public boolean onOptionsItemSelected(MenuItem item);
    public boolean onContextItemSelected(MenuItem item);
    public boolean onKeyDown(int keyCode, KeyEvent event);
    public boolean onKeyLongPress(int keyCode, KeyEvent event);
    public boolean onKeyUp(int keyCode, KeyEvent event);
    
    public void handleNewIntent(Intent intent);
    
    public void onSaveInstanceState(Bundle outState);
    
    public void onActivityResult(int requestCode, int resultCode, 
            Intent intent);
    
    /**
     * Does whatever work is necessary if the system configuration is changed.
     * @param newConfig The new configuration of the system.
     */
    public void onConfigurationChanged(Configuration newConfig);
    
    public void onPause();
    public void onResume();
    public void onContextMenuClosed(Menu menu);
    
    public void onActionModeStarted(ActionMode mode);
    public void onActionModeFinished(ActionMode mode);
    
    /**
     * Does whatever destruction/clean up necessary. 
     */
    public void onDestroy();
    
    /**
     * Processes onLowMemory calls.
     */
    public void onLowMemory();
    
}
