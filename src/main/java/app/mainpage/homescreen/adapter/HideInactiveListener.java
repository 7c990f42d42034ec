/*
 * End listener for the growing reveal. It hides the inactive icon only if its item is still
 * selected at the end, so a deselection made during the animation leaves it visible.
 */
package app.mainpage.homescreen.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class HideInactiveListener extends AnimatorListenerAdapter {

	public final CategoryItem owner;

	public final CategoryItem.CategoryViewHolder holder;

	public HideInactiveListener(final CategoryItem owner, final CategoryItem.CategoryViewHolder holder) {
		this.owner = owner;
		this.holder = holder;
	}

	@Override
	public void onAnimationEnd(final Animator animation) {
		if (owner.selected) {
			holder.inactiveIcon.setVisibility(View.INVISIBLE);
		}
	}
}
