/*
 * Holds the Context that ContextFactory returns; the field is public and can be reassigned.
 */
package app.di;

import android.content.Context;

public class ContextModule {

    public Context context;

    public ContextModule(Context context) {
        this.context = context;
    }
}
