package app.safety;

import android.os.AsyncTask;
import android.util.SparseIntArray;

/**
 * Shared cache of safety results; results must only be touched while holding lock.
 */
public class SafetyChecker {
    public AsyncTask<Void, Void, SafetyStatus> pendingTask;

    public final Object lock = new Object();

    public SparseIntArray results = new SparseIntArray();

    /**
     * Lazy holder idiom: INSTANCE is created on the first access to Holder.
     */
    public static class Holder {
        public static final SafetyChecker INSTANCE = new SafetyChecker();
    }
}
