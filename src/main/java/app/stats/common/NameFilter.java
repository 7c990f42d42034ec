/*
 * Matching is case-sensitive: for part "events" and suffix ".json", "events_2.json" passes and
 * "events_2.tmp" does not.
 */
package app.stats.common;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the file names that contain part and, when suffix is given, end with it.
 */
public class NameFilter implements FilenameFilter {

    public String part;
    public String suffix;

    public NameFilter(String part, String suffix) {
        this.part = part;
        this.suffix = suffix;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.contains(part) && (suffix == null || name.endsWith(suffix));
    }
}
