package subscriptions;

import java.util.concurrent.atomic.AtomicReference;

import rx.Subscription;
import rx.functions.Action0;

/**
 * A {@link Subscription} that wraps and executes a {@link Action0} when unsubscribed. The {@link
 * Action0} is only executed once.
 */
public final class ActionSubscription implements Subscription {

	/**
	 * Sentinel stored by unsubscribe. isUnsubscribed compares against it by identity.
	 */
	public static final Action0 EMPTY = new Action0() {
			@Override
			public void call() {
			}
		};
	public final AtomicReference<Action0> actionRef;

	/**
	 * Construct a {@link Subscription} without an {@link Action0}.
	 */
	public ActionSubscription() {
		actionRef = new AtomicReference<Action0>();
	}

	/**
	 * Construct a {@link Subscription} for the supplied {@link Action0}.
	 */
	public ActionSubscription(Action0 action) {
		super();
		actionRef = new AtomicReference<Action0>(action);
	}

	@Override
	public boolean isUnsubscribed() {
		return actionRef.get() == EMPTY;
	}

	@Override
	public void unsubscribe() {
		if (actionRef.get() != EMPTY) {
			// getAndSet lets exactly one caller take the action, so it runs once. A null action
			// from the no-arg constructor only marks this unsubscribed.
			Action0 action = actionRef.getAndSet(EMPTY);
			if (action != null && action != EMPTY) {
				action.call();
			}
		}
	}
}
