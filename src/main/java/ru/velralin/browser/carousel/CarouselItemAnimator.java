/*
 * Replaces the superclass's remove and move animation steps for a RecyclerView. Removal can first
 * slide the view by a set Y offset, then fades it out, then resets the view and reports to the
 * superclass. Moves animate translation back to zero and also notify an optional listener. Callers
 * set the offset and the slide flag before removals start, and the slide runs only when the offset
 * is nonzero and the flag is true.
 */
package ru.velralin.browser.carousel;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class CarouselItemAnimator extends DefaultItemAnimator {

    /**
     * Target translationY in pixels for the slide step of a removal; 0 turns the slide off.
     */
    private float mTranslationValueY;
    private OnDeleteAnimationFinishedListener mOnDeleteFinishedListener;
    /**
     * Volatile so a write made on another thread is seen by the next animateRemoveImpl call.
     */
    private volatile boolean mIsUseTranslationAnimation;

    /**
     * Called from the move animation listener on both end and cancel, not from the remove path.
     */
    public interface OnDeleteAnimationFinishedListener {
        void onDeleteAnimationFinished();
    }

    public void setOnDeleteFinishedListener(OnDeleteAnimationFinishedListener pListener) {
        mOnDeleteFinishedListener = pListener;
    }

    /**
     * {@inheritDoc}}
     */
    @Override
    protected void animateRemoveImpl(final RecyclerView.ViewHolder pHolder) {
        final View view = pHolder.itemView;

        // Stops any running animation on the view so the new one starts from its current property
        // values.
        ViewCompat.animate(view).cancel();

        // Registered before the animations start, so an instant finish can still remove it.
        mRemoveAnimations.add(pHolder);

        // Both conditions are needed: for example an offset of 120 with the flag off skips the
        // slide and goes straight to the fade.
        if (getTranslationValueY() != 0 && mIsUseTranslationAnimation) {
            final ViewPropertyAnimatorCompat lViewPropertyAnimatorCompat = ViewCompat.animate(view);
            lViewPropertyAnimatorCompat.setDuration(350);
            lViewPropertyAnimatorCompat.translationY(getTranslationValueY());
            lViewPropertyAnimatorCompat.setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View arg0) {

                }

                @Override
                public void onAnimationEnd(View arg0) {
                    // The fade and cleanup start only after the slide ends; the empty cancel
                    // callback starts neither.
                    animateAlphaRemove(view, pHolder);
                }

                @Override
                public void onAnimationCancel(View arg0) {

                }
            });

            ViewCompat.animate(view).start();

        } else {
            // With the flag on but a zero offset, alpha is set to 0 first, so animateAlphaRemove
            // sees 0 ≤ 0.8 and cleans up at once without fading.
            if (mIsUseTranslationAnimation) {
                view.setAlpha(0f);
                mIsUseTranslationAnimation = true;
            }
            animateAlphaRemove(view, pHolder);
        }

    }

    /**
     * runs apha animation on delete and call super methods to invoke listeners
     */
    private void animateAlphaRemove(final View pView, final RecyclerView.ViewHolder pHolder) {
        // Fades only views that are nearly opaque: alpha 1 fades over the remove duration, while
        // alpha 0.5 or 0 is cleaned up immediately.
        if (pView.getAlpha() > 0.8f) {
            ViewCompat.animate(pView).setDuration(getRemoveDuration()).alpha(0).setListener(new DefaultItemAnimator.VpaListenerAdapter() {

                @Override
                public void onAnimationEnd(View pView) {
                    afterAnimatedAlphaRemove(pView, pHolder);
                }

            })
                    .start();
        } else {
            afterAnimatedAlphaRemove(pView, pHolder);
        }

    }

    /**
     * call super methods to invoke listeners and restore alpha value
     */
    private void afterAnimatedAlphaRemove(final View pView, final RecyclerView.ViewHolder pHolder) {
        // Alpha, translation and visibility are restored because RecyclerView may reuse this view
        // for another item.
        ViewCompat.setAlpha(pView, 1);
        ViewCompat.setTranslationY(pView, 0);
        // The holder leaves the remove list before dispatchFinishedWhenDone runs, so that call no
        // longer sees this removal as pending.
        dispatchRemoveFinished(pHolder);
        mRemoveAnimations.remove(pHolder);
        dispatchFinishedWhenDone();
        pView.setVisibility(View.VISIBLE);

    }

    /**
     * {@inheritDoc}}
     */
    @Override
    protected void animateMoveImpl(final RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        final View view = holder.itemView;
        // Target minus source; for example a move from (0, 100) to (0, 40) gives deltaX 0 and
        // deltaY -60, so only translationY is animated back to 0.
        final int deltaX = toX - fromX;
        final int deltaY = toY - fromY;
        ViewCompat.animate(view).cancel();
        if (deltaX != 0) {
            ViewCompat.animate(view).translationX(0);
        }
        if (deltaY != 0) {
            ViewCompat.animate(view).translationY(0);
        }

        ViewCompat.animate(view)
                .setDuration(getMoveDuration())
                .setListener(new DefaultItemAnimator.VpaListenerAdapter() {
                    @Override
                    public void onAnimationCancel(View view) {
                        // Cancel only resets the moved axes and notifies the listener; the move is
                        // not reported to the superclass from this branch.
                        if (deltaX != 0) {
                            ViewCompat.setTranslationX(view, 0);
                        }
                        if (deltaY != 0) {
                            ViewCompat.setTranslationY(view, 0);
                        }

                        if (mOnDeleteFinishedListener != null) {
                            mOnDeleteFinishedListener.onDeleteAnimationFinished();

                        }
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        // End reports the move, drops the holder from the move list, checks
                        // whether all animations are done, then notifies the listener.
                        dispatchMoveFinished(holder);
                        mMoveAnimations.remove(holder);
                        dispatchFinishedWhenDone();
                        if (mOnDeleteFinishedListener != null) {
                            mOnDeleteFinishedListener.onDeleteAnimationFinished();

                        }
                    }
                }).start();
        // The holder is added to the move list only after start() has been called.
        mMoveAnimations.add(holder);
    }

    public float getTranslationValueY() {
        return mTranslationValueY;
    }

    public void setTranslationValueY(float pTranslationValueY) {
        mTranslationValueY = pTranslationValueY;
    }

    public boolean isUseTranslationAnimation() {
        return mIsUseTranslationAnimation;
    }

    public void setIsUseTranslationAnimation(boolean mIsUseTranslationAnimation) {
        this.mIsUseTranslationAnimation = mIsUseTranslationAnimation;
    }
}
