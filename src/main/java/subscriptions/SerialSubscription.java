package subscriptions;

import rx.Subscription;
import rx.internal.subscriptions.Unsubscribed;
import rx.internal.subscriptions.SequentialSubscription;

/**
 * Represents a {@link Subscription} that can be checked for status. If unsubscribed, the given {@link Subscription} is
 * immediately unsubscribed.
 */
public final class SerialSubscription implements Subscription {

	public final SequentialSubscription subscription = new SequentialSubscription();

	/**
	 * Sets the underlying subscription.
	 *
	 * @param s
	 *          the new Subscription
	 */
	public void replace(Subscription s) {
		if (s == null) {
			throw new IllegalArgumentException("Subscription can not be null");
		}

		// compareAndSet fails if another thread changed the slot after get, and the loop reads
		// again.
		for (;;) {
			Subscription current = subscription.get();
			// Unsubscribed.INSTANCE in the slot is the terminal state, so the new subscription is
			// unsubscribed instead of stored.
			if (current == Unsubscribed.INSTANCE) {
				s.unsubscribe();
				return;
			}
			// The displaced subscription is not unsubscribed here.
			if (subscription.compareAndSet(current, s)) {
				return;
			}
		}
	}

	/**
	 * Indicates whether this {@code Subscription} is currently unsubscribed.
	 *
	 * @return {@code true} if this {@code Subscription} is currently unsubscribed, {@code false} otherwise
	 */
	@Override
	public boolean isUnsubscribed() {
		return subscription.isUnsubscribed();
	}

	/**
	 * Unsubscribes this {@code Subscription} from the current underlying {@code Subscription} and from future
	 * {@code Subscription}s set through {@link #replace}.
	 */
	@Override
	public void unsubscribe() {
		subscription.unsubscribe();
	}

}
