/*
 * Abstract base for one image request: it holds the request, its size and error settings, a cache
 * key and a tag, and reaches the target only through a weak reference. Subclasses supply complete
 * and error, and cancel only raises the cancelled flag.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public abstract class ImageAction<T> {

    public final Picasso picasso;
    public final Request request;
    public final WeakReference<T> target;

    public final int width;
    public final int height;
    public final boolean noFade;
    public final int errorResId;
    public final Drawable errorDrawable;
    public final String key;
    public final Object tag;

    public boolean cancelled;
    public boolean retry;

    public ImageAction(Picasso picasso, T target, Request request, int width, int height, int errorResId, Drawable errorDrawable, String key, Object tag, boolean noFade) {
        this.picasso = picasso;
        this.request = request;
        // Weak, so a pending load does not keep the target alive. After collection the reference
        // is queued on picasso.referenceQueue and still carries its action.
        this.target = (target == null) ? null : new TargetReference<T>(this, target, picasso.referenceQueue);
        this.width = width;
        this.height = height;
        this.noFade = noFade;
        this.errorResId = errorResId;
        this.errorDrawable = errorDrawable;
        this.key = key;
        // With no tag given, the action itself is the tag, so the tag is never null.
        this.tag = (tag != null ? tag : this);
    }

    public abstract void complete(Bitmap result, Picasso.LoadedFrom from);

    public abstract void error();

    public void cancel() {
        cancelled = true;
    }

    /**
     * Returns null both when no target was given and when the target has been garbage collected,
     * so callers must check.
     */
    public T getTarget() {
        return target == null ? null : target.get();
    }

    /**
     * Weak reference that points back to the action that owns it, so an action can be found from a
     * reference on the queue.
     */
    public static class TargetReference<M> extends WeakReference<M> {
        public final ImageAction action;

        public TargetReference(ImageAction action, M referent, ReferenceQueue<? super M> q) {
            super(referent, q);
            this.action = action;
        }
    }
}
