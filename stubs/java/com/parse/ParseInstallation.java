package com.parse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Parse's installation record (com.parse:parse-android, see Parse): one record per process,
 * whose fields are set with put; each saveEventually keeps a copy of them in saves, as the server would
 * receive them.
 */
public class ParseInstallation {

    private static final ParseInstallation CURRENT = new ParseInstallation();

    public final Map<String, Object> fields = new HashMap<>();
    public final List<Map<String, Object>> saves = new ArrayList<>();

    public static ParseInstallation getCurrentInstallation() {
        return CURRENT;
    }

    public synchronized String getString(String key) {
        Object value = fields.get(key);
        return value instanceof String ? (String) value : null;
    }

    public synchronized void put(String key, Object value) {
        fields.put(key, value);
    }

    public synchronized void saveEventually() {
        saves.add(new HashMap<>(fields));
    }
}
