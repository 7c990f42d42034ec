package com.parse;

/**
 * Stand-in for Parse's installation record (com.parse:parse-android, see Parse): one record per
 * process, which holds no field.
 */
public class ParseInstallation {

    private static final ParseInstallation CURRENT = new ParseInstallation();

    public static ParseInstallation getCurrentInstallation() {
        return CURRENT;
    }

    /**
     * Always null, even for a key just put, where Parse gives back the value that was put.
     */
    public String getString(String key) {
        return null;
    }

    public void put(String key, Object value) {
    }

    public void saveEventually() {
    }
}
