/*
 * Callback for the view on which a single tap occurred.
 */
package it.sephiroth.android.library.imagezoom.utils;

import android.view.View;

public interface SingleTapListener {

	void onSingleTap(View v);

}
