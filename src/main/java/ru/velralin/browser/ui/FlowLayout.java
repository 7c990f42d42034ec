package ru.velralin.browser.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import ru.velralin.browser.R;

/**
 * Lays children left to right and wraps to a new line when the next child would pass the available
 * width; children past maxLines are measured but not drawn or clickable.
 */
public class FlowLayout extends ViewGroup {
    public int horizontalSpacing;

    public int verticalSpacing;

    public int bottomPadding;

    public int topOffset;

    public int maxLines;

    /**
     * Index of the last widget visible in this flow layout.
     */
    public int lastVisibleIndex;

    /**
     * Constructs a {@link FlowLayout} widget.
     */
    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Vertical padding is moved into topOffset and bottomPadding and then zeroed, so onMeasure
        // adds it only when there is at least one child.
        bottomPadding = getPaddingBottom();
        topOffset = getPaddingTop();
        setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BrowserFlowLayout);
        try {
            horizontalSpacing = a.getDimensionPixelSize(R.styleable.BrowserFlowLayout_flowHorizontalSpacing, 0);
            verticalSpacing = a.getDimensionPixelSize(R.styleable.BrowserFlowLayout_flowVerticalSpacing, 0);
            // Without the attribute the line count is unbounded.
            maxLines = a.getInt(R.styleable.BrowserFlowLayout_flowMaxLines, Integer.MAX_VALUE);
        } finally {
            a.recycle();
        }
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof FlowLayoutParams;
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        int index = indexOfChild(child);
        // Children past the line limit keep their last positions, so they are skipped when drawing
        // and made non-clickable instead of being removed.
        boolean visible = index <= lastVisibleIndex;
        child.setClickable(visible);
        // Returning true for a hidden child tells the framework nothing more is needed for it.
        return !visible || super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new FlowLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new FlowLayoutParams(getContext(), attrs);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            FlowLayoutParams params = (FlowLayoutParams) child.getLayoutParams();
            // Positions are computed in onMeasure, so a layout pass must always follow a measure
            // pass.
            int childLeft = params.positionX;
            int childTop = params.positionY;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
                    params.positionY + child.getMeasuredHeight());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spacing that we are allocated.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();

        // If the widths are unbound then we will revert to horizontal layout mode.
        boolean resizeLayout = MeasureSpec.getMode(widthMeasureSpec)
                != MeasureSpec.UNSPECIFIED;

        // We allow the height to grow as big as it needs to.
        boolean emptyView = getChildCount() == 0;
        // An empty layout measures as zero height, with no top offset or bottom padding.
        int y = emptyView ? 0 : topOffset;
        int x = 0;
        int right = 0;

        // The line height is the maximum of the height of all the widgets in the line.
        int lineHeight = 0;
        final int count = getChildCount();
        // The first child always starts line one, so lastVisibleIndex is at least 0 when there are
        // children.
        int lines = 1;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            FlowLayoutParams params = (FlowLayoutParams) child.getLayoutParams();
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            // Wrap to the next line when the child does not fit into the remaining width;
            // stop once the line limit is exceeded.
            if (resizeLayout) {
                int newWidth = x + child.getMeasuredWidth();
                // A child wider than the whole width does not wrap when it is the first on its
                // line; it stays on that line and overflows.
                if (newWidth > width && x > 0) {
                    lines++;
                    if (lines > maxLines) {
                        // lastVisibleIndex stays at the previous child, so this child and all
                        // later ones are hidden.
                        break;
                    } else {
                        y += lineHeight + verticalSpacing;
                        // x includes a trailing horizontalSpacing after the last child, which is
                        // removed here to get the line's true right edge.
                        right = Math.max(right, x - horizontalSpacing);
                        x = 0;
                        lineHeight = 0;
                    }
                }
            }

            // lastVisibleIndex is only reset by this loop; with zero children it keeps its old
            // value.
            lastVisibleIndex = i;

            params.positionX = x + getPaddingLeft();
            params.positionY = y;
            x += child.getMeasuredWidth() + horizontalSpacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }

        y += lineHeight;
        // Example: two 50px children with 10px spacing give x = 120 and right = 110, plus left and
        // right padding.
        right = Math.max(right, x - horizontalSpacing) + getPaddingLeft() + getPaddingRight();
        y = emptyView ? y : y + bottomPadding;

        setMeasuredDimension(
                resolveSize(right, widthMeasureSpec),
                resolveSize(y, heightMeasureSpec));
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new FlowLayoutParams(p.width, p.height);
    }

    /**
     * A {@link LayoutParams} extension that includes the flow layout parameters.
     */
    public static class FlowLayoutParams extends LayoutParams {
        public int positionX;

        public int positionY;

        public FlowLayoutParams(Context c, AttributeSet attr) {
            super(c, attr);
        }

        public FlowLayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
