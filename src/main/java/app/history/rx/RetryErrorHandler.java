/*
 * Supplies one shared error action through INSTANCE; loadNextPage passes it to subscribe for each
 * page request.
 */
package app.history.rx;

import rx.functions.Action1;

public final class RetryErrorHandler implements Action1<Throwable> {

    public static final RetryErrorHandler INSTANCE = new RetryErrorHandler();

    private RetryErrorHandler() {
    }

    @Override
    public final void call(final Throwable throwable) {
        // Errors are ignored.
    }

}
