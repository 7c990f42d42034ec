/*
 * The three search kinds, each with a fixed key string that toString returns instead of the
 * constant name.
 */
package ru.velralin.browser.common;

public enum SearchType {
    
    INTERNET("интернет"),
    
    PICTURE("картинки"),
    
    VIDEO("видео"),
    ;
    
    public static final int COUNT = values().length;
    
    private final String mHelpKey;
    
    private SearchType(String pKey) {
        mHelpKey = pKey;
    }
    
    @Override
    public String toString() {
        return mHelpKey;
    }
    
}
