/*
 * Builds the drag-and-drop shadow for a main page item by drawing the item's own view at full
 * size, with the touch point at its centre, and then switching that item's holder into its drag
 * state. The view is held only weakly; once it has been collected, both callbacks leave the canvas
 * and the passed points untouched.
 */
package ru.velralin.browser.ui.mainpage;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

import java.lang.ref.WeakReference;

import ru.velralin.browser.ui.mainpage.viewholder.BaseItemHolder;

public class ItemShadowBuilder extends View.DragShadowBuilder {
    
    private WeakReference<View> mViewReference;
    
    public ItemShadowBuilder(View v) {
        super(v);
        mViewReference = new WeakReference<View>(v);
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        View v = mViewReference.get();
        if (v != null) {
            // The view's tag must be a BaseItemHolder. Because the view is drawn before
            // setDragState, the shadow shows the item as it looked before the drag state was
            // applied.
            BaseItemHolder holder = (BaseItemHolder) v.getTag();
            v.draw(canvas);
            holder.setDragState();
        }
    }

    @Override
    public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {
        View v = mViewReference.get();
        if (v != null) {
            int width = v.getWidth();
            int height = v.getHeight();
            
            shadowSize.x = (int)(width * 1.0f);
            shadowSize.y = (int)(height * 1.0f);
        
            shadowTouchPoint.x = shadowSize.x / 2;
            shadowTouchPoint.y = shadowSize.y / 2;
        }
    }
}
