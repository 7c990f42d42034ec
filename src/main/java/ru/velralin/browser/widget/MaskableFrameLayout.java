/*
 * Draws its children into an offscreen layer, then clips them with the alpha of a mask drawable.
 * setMask loads the drawable and setPositionX shifts it horizontally; both invalidate, so the next
 * draw picks up the change. With no mask it draws like a plain FrameLayout.
 */
package ru.velralin.browser.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

/**
 * Frame whose children show only where the mask drawable is opaque; the mask is drawn shifted by
 * positionX, so animating that property slides the visible area.
 */
public class MaskableFrameLayout extends FrameLayout {

    public Drawable mask;
    public ObjectAnimator animator;

    private float positionX;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaskableFrameLayout(Context context) {
        this(context, null);
    }

    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setMask(int drawableRes) {
        mask = ContextCompat.getDrawable(getContext(), drawableRes);
        // The bounds are the drawable's intrinsic size, not the view's, so the mask keeps its own
        // size whatever the layout.
        mask.setBounds(0, 0, mask.getIntrinsicWidth(), mask.getIntrinsicHeight());
        invalidate();
    }

    /**
     * The public setter named positionX lets an ObjectAnimator on the "positionX" property drive
     * the shift.
     */
    public void setPositionX(float positionX) {
        this.positionX = positionX;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mask == null) {
            super.dispatchDraw(canvas);
            return;
        }
        // This first layer isolates the children, so DST_IN later trims only them and not what is
        // already drawn behind this view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        // the mask layer is merged with DST_IN: children stay only under its opaque pixels
        canvas.saveLayer(0, 0, getWidth(), getHeight(), maskPaint);
        canvas.translate(positionX, 0);
        mask.draw(canvas);
        // Pops both layers. The mask layer is composited onto the children, then the result onto
        // the canvas, and the translate is undone with them.
        canvas.restoreToCount(layer);
    }
}
