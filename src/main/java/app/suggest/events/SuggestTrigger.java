package app.suggest.events;

/**
 * Emits a signal with no payload, which is why null is sent.
 */
public class SuggestTrigger {
    public l.v.a<Void> trigger = l.v.a.w();

    public void fire() {
        trigger.c.onNext(null);
    }
}
