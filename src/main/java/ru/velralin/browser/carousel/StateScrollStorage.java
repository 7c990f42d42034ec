/*
 * One eagerly created, process-wide instance holds a single flag that callers read and write
 * through the getter and setter, with no synchronization.
 */
package ru.velralin.browser.carousel;

/**
 * Whether a carousel page is being swiped away right now, so only one swipe runs at a time.
 */
public class StateScrollStorage {

    private static final StateScrollStorage sInstance = new StateScrollStorage();

    private boolean mSwipingNow;

    public static StateScrollStorage getInstance() {
        return sInstance;
    }

    public boolean isSwipingNow() {
        return mSwipingNow;
    }

    public void setSwipingNow(boolean swipingNow) {
        mSwipingNow = swipingNow;
    }
}
