/*
 * Stateless error callback passed to subscribe, so that a failed remote config fetch is dropped
 * instead of reaching RxJava's missing-handler error path.
 */
package app.appsinfo;

import rx.functions.Action1;

public final class IgnoreErrorAction implements Action1 {

    public static final IgnoreErrorAction INSTANCE = new IgnoreErrorAction();

    private IgnoreErrorAction() {
    }

    @Override
    public final void call(Object o) {
        // Errors are deliberately ignored
        Throwable throwable = (Throwable) o;
    }
}
