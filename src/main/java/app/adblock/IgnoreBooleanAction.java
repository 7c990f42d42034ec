/*
 * A stateless singleton RxJava action that accepts any value and does nothing.
 */
package app.adblock;

public final class IgnoreBooleanAction implements rx.functions.Action1 {

    public final static IgnoreBooleanAction INSTANCE = new IgnoreBooleanAction();

    private IgnoreBooleanAction() {

    }

    @Override
    public final void call(final Object aBoolean) {
        //ignored
    }
}
