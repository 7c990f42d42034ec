/*
 * Supplies one shared error action through INSTANCE; HistoryPresenter passes it to the subscribe
 * call in clearHistory.
 */
package app.history.rx;

import rx.functions.Action1;

public final class LogErrorHandler implements Action1<Throwable> {

    public static final LogErrorHandler INSTANCE = new LogErrorHandler();

    private LogErrorHandler() {
    }

    @Override
    public final void call(final Throwable throwable) {
        // Errors are ignored.
    }

}
