/*
 * Gives access to the private TheSettings preferences file through the stored Context, for reading
 * or through an editor.
 */
package app.util3;

import android.content.Context;
import android.content.SharedPreferences;

public class AppStateManager {

    public Context context;

    public AppStateManager(Context context) {
        this.context = context;
    }

    public SharedPreferences getPreferences() {
        // All settings share the "TheSettings" file.
        return context.getSharedPreferences("TheSettings", Context.MODE_PRIVATE);
    }

    /**
     * Each call returns a new Editor, and its changes need commit or apply on that same editor.
     */
    public SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }
}
