/*
 * Starts one shared HandlerThread named BackgroundHandler when the class is first loaded, and
 * exposes it through a static field.
 */
package app.browser.core;

import android.os.HandlerThread;

import java.util.concurrent.Executors;

public class BackgroundThreads {
    public static HandlerThread backgroundThread;

    static {
        backgroundThread = new HandlerThread("BackgroundHandler", 1);
        backgroundThread.start();
        Executors.newCachedThreadPool();
    }
}
