/*
 * Holds the storage and preferences that AdBlocker2 uses to clean up rule files left by older
 * builds.
 */
package app.adblock;

import android.content.SharedPreferences;

import java.io.File;
import java.util.regex.Pattern;

public class LegacyRuleCleaner {
    /**
     * Captures the text between "@@" and the last following "^", excluding both markers.
     */
    public static final Pattern pattern = Pattern.compile("(?<=@@)(.*)(?=\\^)");
    public RuleStorage storage;
    public SharedPreferences prefs;

    public LegacyRuleCleaner(RuleStorage storage, SharedPreferences prefs) {
        this.storage = storage;
        this.prefs = prefs;
    }

    public final void deleteIfExists(File file) {
        if (file.exists()) {
            boolean ignored = file.delete();
        }
    }
}
