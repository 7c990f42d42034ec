/*
 * Holds a Context and has no methods of its own.
 */
package app.util3;

import android.content.Context;

public class ConfigStore {

    public Context context;

    public ConfigStore(Context c) {
        this.context = c;
    }


}
