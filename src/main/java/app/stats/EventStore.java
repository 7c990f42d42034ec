/*
 * Loads the stored statistics session into the static sessionId on construction; each construction
 * overwrites it, and a value never saved reads as 0.
 */
package app.stats;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The session of the app's statistics, kept in its own preferences: MainActivity counts a new
 * session on each start and writes it back under "sessionId".
 */
public class EventStore {

    public static long sessionId;
    public SharedPreferences prefs;

    public EventStore(Context context) {
        prefs = context.getSharedPreferences("stats", Context.MODE_PRIVATE);
        sessionId = prefs.getLong("sessionId", 0L);
    }
}
