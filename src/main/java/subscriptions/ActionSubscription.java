package subscriptions;

import java.util.concurrent.atomic.AtomicReference;

import reactive.Subscription;
import reactive.functions.Action;

/**
 * A {@link Subscription} that wraps and executes a {@link Action} when unsubscribed. The {@link
 * Action} is only executed once.
 */
public final class ActionSubscription implements Subscription {

	/**
	 * Sentinel stored by unsubscribe. isUnsubscribed compares against it by identity.
	 */
	public static final Action EMPTY = new Action() {
			@Override
			public void call() {
			}
		};
	public final AtomicReference<Action> actionRef;

	/**
	 * Construct a {@link Subscription} without an {@link Action}.
	 */
	public ActionSubscription() {
		actionRef = new AtomicReference<Action>();
	}

	/**
	 * Construct a {@link Subscription} for the supplied {@link Action}.
	 */
	public ActionSubscription(Action action) {
		super();
		actionRef = new AtomicReference<Action>(action);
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
			Action action = actionRef.getAndSet(EMPTY);
			if (action != null && action != EMPTY) {
				action.call();
			}
		}
	}
}
