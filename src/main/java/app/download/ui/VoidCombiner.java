/*
 * Zip combiner for two Void streams; its null result only signals that both have emitted.
 */
package app.download.ui;

import rx.functions.Func2;

public final class VoidCombiner implements Func2<Void, Void, Void> {
	private VoidCombiner() {
		// Singleton
	}

	public static final VoidCombiner instance = new VoidCombiner();

	@Override
	public Void call(Void first, Void second) {
		return null;
	}
}
