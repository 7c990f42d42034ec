package app.safety;

import android.os.AsyncTask;
import android.util.SparseIntArray;

import app.browser.core.Tab.TabListener;

/**
 * Shared cache of safety results; results must only be touched while holding lock.
 */
public class SafetyChecker {
    public AsyncTask<Void, Void, SafetyStatus> pendingTask;

    public final Object lock = new Object();

    public SparseIntArray results = new SparseIntArray();

    /**
     * Hands the callback the result already had for the url, or starts a check in place of the
     * one pending.
     */
    public void check(String url, SafetyCallback callback, String tag) {
        int code;
        synchronized (lock) {
            code = results.get(url.hashCode(), 0);
        }
        if (code != 0) {
            ((TabListener) callback).onSafetyChecked(tag, SafetyStatus.fromCode(code));
            return;
        }
        if (pendingTask != null) {
            pendingTask.cancel(false);
        }
        pendingTask = new SafetyCheckTask(this, url, callback, tag).execute();
    }

    /**
     * Lazy holder idiom: INSTANCE is created on the first access to Holder.
     */
    public static class Holder {
        public static final SafetyChecker INSTANCE = new SafetyChecker();
    }
}
