package subscriptions;

import rx.Subscription;
import rx.internal.subscriptions.Unsubscribed;
import rx.internal.subscriptions.SequentialSubscription;

/**
 * Represents a {@link Subscription} that can be checked for status. If unsubscribed, any newly given {@link Subscription}s
 * are immediately unsubscribed. Replacing the underlying subscription unsubscribes the previous one.
 */
public final class MultipleAssignmentSubscription implements Subscription {

	public final SequentialSubscription subscription = new SequentialSubscription();

	/**
	 * Replaces the Subscription that this composite represents to the given Subscription.
	 * @param s if the new subscription is <b>null</b> then a {@link IllegalArgumentException} will be thrown
	 */
	public void replace(Subscription s) {
		if (s == null) {
			throw new IllegalArgumentException("Subscription can not be null");
		}

		// Retries when another thread swaps the slot between get and compareAndSet.
		for (;;) {
			Subscription current = subscription.get();
			// Unsubscribed.INSTANCE in the slot means this was unsubscribed, so the new
			// subscription is unsubscribed instead of stored.
			if (current == Unsubscribed.INSTANCE) {
				s.unsubscribe();
				return;
			}
			if (subscription.compareAndSet(current, s)) {
				// Only the thread whose compareAndSet won unsubscribes the old value, so each
				// replaced subscription is unsubscribed once. current is null on the first
				// replace.
				if (current != null) {
					current.unsubscribe();
				}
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
	 * Unsubscribes this {@code Subscription} from the current underlying {@code Subscription} and factors in future
	 * unsubscriptions from those to be set to follow.
	 */
	@Override
	public void unsubscribe() {
		subscription.unsubscribe();
	}

}
