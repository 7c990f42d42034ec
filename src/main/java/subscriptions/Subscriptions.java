package subscriptions;

import rx.Subscription;

public final class Subscriptions {
	
	// A subscription that always reports itself as unsubscribed.
	public static final EmptySubscription EMPTY = new EmptySubscription();

	/**
	 * Reports unsubscribed from the start, so CompositeSubscription.add never stores it.
	 */
	public static final class EmptySubscription implements Subscription {

		@Override
		public boolean isUnsubscribed() {
			return true;
		}

		@Override
		public void unsubscribe() {
		}
	}
}
