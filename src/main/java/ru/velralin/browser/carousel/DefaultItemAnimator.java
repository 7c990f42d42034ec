/*
 * Collects remove, move and add requests in pending lists and starts them all in one pass of
 * runPendingAnimations: removes first, then moves, then adds. Starting an animation moves its
 * holder from a pending list to a running list; when the animation ends, the matching finished
 * event is dispatched and dispatchFinishedWhenDone reports the whole batch once every list is
 * empty. endAnimation and endAnimations settle pending work at once and cancel running work. A
 * change between two holders is not animated, and a change on a single holder is treated as a
 * move.
 */
package ru.velralin.browser.carousel;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;

/**
 * Item animator whose remove and move steps subclasses can replace: removed items fade out, moved
 * items slide from their old place, added items fade in. A subclass's remove and move steps keep
 * mRemoveAnimations and mMoveAnimations and call dispatchFinishedWhenDone when they end.
 */
public class DefaultItemAnimator extends SimpleItemAnimator {

    /**
     * Old and new positions of a requested move, kept until runPendingAnimations starts it.
     */
    private static class MoveInfo {
        final RecyclerView.ViewHolder holder;
        final int fromX, fromY, toX, toY;

        MoveInfo(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    /**
     * Requested but not yet started; runPendingAnimations or endAnimation empties these lists.
     */
    private final ArrayList<RecyclerView.ViewHolder> mPendingRemovals = new ArrayList<RecyclerView.ViewHolder>();
    private final ArrayList<RecyclerView.ViewHolder> mPendingAdditions = new ArrayList<RecyclerView.ViewHolder>();
    private final ArrayList<MoveInfo> mPendingMoves = new ArrayList<MoveInfo>();

    /**
     * Running animations; protected so a subclass's remove and move steps can keep them, and
     * isRunning reads them.
     */
    protected final ArrayList<RecyclerView.ViewHolder> mAddAnimations = new ArrayList<RecyclerView.ViewHolder>();
    protected final ArrayList<RecyclerView.ViewHolder> mMoveAnimations = new ArrayList<RecyclerView.ViewHolder>();
    protected final ArrayList<RecyclerView.ViewHolder> mRemoveAnimations = new ArrayList<RecyclerView.ViewHolder>();

    @Override
    public void runPendingAnimations() {
        // Iterates over a copy because the loop removes entries from the list it would otherwise
        // be walking.
        for (RecyclerView.ViewHolder holder : new ArrayList<RecyclerView.ViewHolder>(mPendingRemovals)) {
            mPendingRemovals.remove(holder);
            dispatchRemoveStarting(holder);
            animateRemoveImpl(holder);
        }
        for (MoveInfo move : new ArrayList<MoveInfo>(mPendingMoves)) {
            mPendingMoves.remove(move);
            dispatchMoveStarting(move.holder);
            animateMoveImpl(move.holder, move.fromX, move.fromY, move.toX, move.toY);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<RecyclerView.ViewHolder>(mPendingAdditions)) {
            mPendingAdditions.remove(holder);
            // The add-starting event is dispatched inside animateAddImpl, unlike remove and move,
            // which dispatch it before calling their Impl.
            animateAddImpl(holder);
        }
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Any property animation still running on the view is cancelled first so it does not fight
        // the fade; returning true asks the RecyclerView to call runPendingAnimations later.
        ViewCompat.animate(holder.itemView).cancel();
        mPendingRemovals.add(holder);
        return true;
    }

    protected void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        mRemoveAnimations.add(holder);
        ViewCompat.animate(holder.itemView).setDuration(getRemoveDuration()).alpha(0).setListener(new VpaListenerAdapter() {
            @Override
            public void onAnimationEnd(View view) {
                // The listener is cleared because the view's animator is reused by the view's next
                // animation; alpha goes back to 1 because the view will be reused.
                ViewCompat.animate(view).setListener(null);
                view.setAlpha(1);
                dispatchRemoveFinished(holder);
                mRemoveAnimations.remove(holder);
                dispatchFinishedWhenDone();
            }
        }).start();
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        ViewCompat.animate(holder.itemView).cancel();
        // The view is hidden as soon as the add is requested, so it stays invisible until the fade
        // from 0 to 1 starts.
        holder.itemView.setAlpha(0);
        mPendingAdditions.add(holder);
        return true;
    }

    private void animateAddImpl(final RecyclerView.ViewHolder holder) {
        mAddAnimations.add(holder);
        dispatchAddStarting(holder);
        ViewCompat.animate(holder.itemView).alpha(1).setDuration(getAddDuration()).setListener(new VpaListenerAdapter() {
            @Override
            public void onAnimationEnd(View view) {
                ViewCompat.animate(view).setListener(null);
                view.setAlpha(1);
                dispatchAddFinished(holder);
                mAddAnimations.remove(holder);
                dispatchFinishedWhenDone();
            }
        }).start();
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        final View view = holder.itemView;
        ViewCompat.animate(view).cancel();
        // Translation left over from an interrupted move is added, so the new move starts where
        // the view is drawn. Example: fromX 200 with translationX -30 is drawn at 170; with toX
        // 300 the delta is 130, and translation -130 keeps the view at 170 on its new layout.
        fromX += (int) view.getTranslationX();
        fromY += (int) view.getTranslationY();
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        // With no distance there is nothing to animate: the move finishes at once, and false tells
        // the RecyclerView that this request needs no runPendingAnimations.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }
        // The view is already laid out at its new place; it starts drawn at the old one.
        view.setTranslationX(-deltaX);
        view.setTranslationY(-deltaY);
        mPendingMoves.add(new MoveInfo(holder, fromX, fromY, toX, toY));
        return true;
    }

    protected void animateMoveImpl(final RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        mMoveAnimations.add(holder);
        ViewCompat.animate(holder.itemView).translationX(0).translationY(0).setDuration(getMoveDuration())
                .setListener(new VpaListenerAdapter() {
                    @Override
                    public void onAnimationEnd(View view) {
                        // Translation is forced to 0 because a cancel also ends here, possibly
                        // midway.
                        ViewCompat.animate(view).setListener(null);
                        view.setTranslationX(0);
                        view.setTranslationY(0);
                        dispatchMoveFinished(holder);
                        mMoveAnimations.remove(holder);
                        dispatchFinishedWhenDone();
                    }
                }).start();
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromX, int fromY, int toX, int toY) {
        // The same holder means only its position changed, so the change becomes a move. Distinct
        // holders get no cross-fade: both are finished at once, with true marking the old one, and
        // false asks for no later run.
        if (oldHolder == newHolder) {
            return animateMove(oldHolder, fromX, fromY, toX, toY);
        }
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        // A running animation finishes through its own listener when cancelled.
        ViewCompat.animate(view).cancel();
        // Walks backwards so that remove(i) does not shift an entry that is still to be checked.
        for (int i = mPendingMoves.size() - 1; i >= 0; i--) {
            if (mPendingMoves.get(i).holder == holder) {
                view.setTranslationX(0);
                view.setTranslationY(0);
                dispatchMoveFinished(holder);
                mPendingMoves.remove(i);
            }
        }
        // A pending removal never started its fade, and a pending addition was set to alpha 0 by
        // animateAdd, so restoring 1 keeps the view from staying invisible.
        if (mPendingRemovals.remove(holder)) {
            view.setAlpha(1);
            dispatchRemoveFinished(holder);
        }
        if (mPendingAdditions.remove(holder)) {
            view.setAlpha(1);
            dispatchAddFinished(holder);
        }
        // Reports the batch finished if this holder was the last piece of work.
        dispatchFinishedWhenDone();
    }

    @Override
    public void endAnimations() {
        // Copies again, because endAnimation removes from the same lists.
        for (MoveInfo move : new ArrayList<MoveInfo>(mPendingMoves)) {
            endAnimation(move.holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<RecyclerView.ViewHolder>(mPendingRemovals)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<RecyclerView.ViewHolder>(mPendingAdditions)) {
            endAnimation(holder);
        }
        // Running holders are gathered first because each cancel ends through its listener, which
        // removes the holder from its running list during the loop.
        ArrayList<RecyclerView.ViewHolder> running = new ArrayList<RecyclerView.ViewHolder>(mRemoveAnimations);
        running.addAll(mMoveAnimations);
        running.addAll(mAddAnimations);
        for (RecyclerView.ViewHolder holder : running) {
            ViewCompat.animate(holder.itemView).cancel();
        }
        dispatchAnimationsFinished();
    }

    @Override
    public boolean isRunning() {
        // The RecyclerView uses this to know whether the animator is still busy; it stays true
        // while any holder is pending or running.
        return !mPendingRemovals.isEmpty() || !mPendingAdditions.isEmpty() || !mPendingMoves.isEmpty()
                || !mRemoveAnimations.isEmpty() || !mMoveAnimations.isEmpty() || !mAddAnimations.isEmpty();
    }

    /**
     * Tells the RecyclerView once the last animation has ended.
     */
    protected void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    /**
     * Empty ViewPropertyAnimatorListener, so the anonymous listeners above need to override only
     * onAnimationEnd.
     */
    static class VpaListenerAdapter implements ViewPropertyAnimatorListener {
        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationEnd(View view) {
        }

        @Override
        public void onAnimationCancel(View view) {
        }
    }
}
