package ru.velralin.browser.engine;

import java.util.regex.Pattern;

/**
 * Address patterns that android.util.Patterns misses: hosts written in national letters, such as
 * Cyrillic domains in the .рф zone.
 */
public class SputnikPatterns {

    /**
     * An optional http(s) scheme, dotted labels of letters, digits and hyphens ending in a
     * letter-only top-level label, an optional port and an optional path.
     */
    public static final Pattern WEB_URL = Pattern.compile(
            "(?i)(?:https?://)?(?:[\\p{L}\\p{N}](?:[\\p{L}\\p{N}-]*[\\p{L}\\p{N}])?\\.)+\\p{L}{2,}(?::\\d{1,5})?(?:[/?#]\\S*)?");
}
