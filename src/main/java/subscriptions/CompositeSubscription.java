package subscriptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Subscription;
import rx.exceptions.Exceptions;

/**
 * Holds a set of subscriptions. Once this is unsubscribed, every later add is unsubscribed
 * immediately instead of stored.
 */
public final class CompositeSubscription implements Subscription {

	public Set<Subscription> subscriptions;
	public volatile boolean unsubscribed;
	
	/**
	 * Constructs a new instance with no subscriptions
	 */
	public CompositeSubscription() {
	}

	public static void unsubscribeAll(Collection<Subscription> subscriptions) {
		if (subscriptions == null) {
			return;
		}
		// Every subscription is unsubscribed even if earlier ones throw. Failures are collected
		// and passed to Exceptions.throwIfAny afterwards, as null when none failed.
		List<Throwable> exceptions = null;
		for (Subscription subscription : subscriptions) {
			try {
				subscription.unsubscribe();
			} catch (Throwable e) {
				if (exceptions == null) {
					exceptions = new ArrayList<>();
				}
				exceptions.add(e);
			}
		}
		Exceptions.throwIfAny(exceptions);
	}

	/**
	 * Adds a new {@link Subscription} to this {@code CompositeSubscription} if the
	 * {@code CompositeSubscription} is not yet unsubscribed. If the {@code CompositeSubscription} <em>is</em>
	 * unsubscribed, {@code add} will indicate this by explicitly unsubscribing the new {@code Subscription} as
	 * well.
	 *
	 * @param subscription
	 *             the {@link Subscription} to add
	 */
	public void add(final Subscription subscription) {
		// subscription must not be null. One that is already unsubscribed is neither stored nor
		// unsubscribed again.
		if (subscription.isUnsubscribed()) {
			return;
		}
		// The volatile pre-check skips the lock once unsubscribed. The flag is read again under
		// the lock because unsubscribe may run in between.
		if (!unsubscribed) {
			synchronized (this) {
				if (!unsubscribed) {
					if (subscriptions == null) {
						// Created lazily. Because it is a set, adding the same subscription twice
						// keeps one entry.
						subscriptions = new HashSet<Subscription>(4);
					}
					subscriptions.add(subscription);
					return;
				}
			}
		}
		subscription.unsubscribe();
	}

	/**
	 * Remove and unsubscribe all {@link Subscription}s from this {@code CompositeSubscription}.
	 */
	public void clear() {
		if (!unsubscribed) {
			Set<Subscription> subscriptionsCopy = null;
			synchronized (this) {
				if (!unsubscribed && subscriptions != null) {
					// The set is detached under the lock and unsubscribed outside it, so no
					// callback runs while the monitor is held. Unlike unsubscribe, clear leaves
					// this composite usable.
					subscriptionsCopy = subscriptions;
					subscriptions = null;
				} else {
					return;
				}
			}
			unsubscribeAll(subscriptionsCopy);
		}
	}

	/**
	 * Removes a {@link Subscription} from this {@code CompositeSubscription}, and unsubscribes the {@link Subscription}.
	 *
	 * @param subscription
	 *            the {@link Subscription} to remove
	 */
	public void remove(final Subscription subscription) {
		if (!unsubscribed) {
			boolean unsubscribe = false;
			synchronized (this) {
				if (unsubscribed || subscriptions == null) {
					return;
				}
				// Unsubscribes only if the subscription was present, so removing an unknown or
				// already removed one does nothing.
				unsubscribe = subscriptions.remove(subscription);
			}
			if (unsubscribe) {
				// if we removed successfully we then need to call unsubscribe on it
				subscription.unsubscribe();
			}
		}
	}

	@Override
	public boolean isUnsubscribed() {
		return unsubscribed;
	}

	@Override
	public void unsubscribe() {
		if (!unsubscribed) {
			Set<Subscription> subscriptionsCopy = null;
			synchronized (this) {
				if (unsubscribed) {
					return;
				}
				unsubscribed = true;
				subscriptionsCopy = subscriptions;
				subscriptions = null;
			}
			// we will only get here once
			unsubscribeAll(subscriptionsCopy);
		}
	}
}
