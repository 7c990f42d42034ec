package app.mainpage.homescreen.adapter;

import android.view.View;

/**
 * Calculator for a radius of a circular reveal on a view. For details see
 * {@link android.view.ViewAnimationUtils#createCircularReveal(android.view.View, int, int, float, float)}
 */
public final class RevealRadiusCalculator {

	/**
	 * Calculates the radius as half of the larger side of the animating view.
	 *
	 * @return returns the radius in pixels
	 */
	public final int calculateRadius(final View view) {
		int width = view.getWidth();
		int height = view.getHeight();

		// Half of the larger side, e.g. 120x80 gives 60; integer division rounds odd sizes down.
		if (width > height) {
			return width / 2;
		} else {
			return height / 2;
		}
	}
}
