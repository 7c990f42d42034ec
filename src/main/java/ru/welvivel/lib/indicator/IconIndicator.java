/*
 * Horizontally scrolling strip of icons built from an IIconAdapter: notifyDataSetChanged rebuilds
 * one IconView per adapter position inside a single LinearLayout. setCurrentItem marks one icon as
 * selected and posts a runnable that smooth-scrolls to center it. Clicks go through one shared
 * listener, which selects the icon before passing it on to the OnIconClickListener. onMeasure
 * derives a maximum width per icon from the available width and exposes it through getMaxWidth.
 * setAdapter must come before any notifyDataSetChanged call.
 */
package ru.welvivel.lib.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class IconIndicator extends HorizontalScrollView {

    /**
     * Used when the adapter returns a null title, so every icon view gets a non-null text.
     */
    private static final CharSequence EMPTY_TITLE = "";

    /**
     * Pending scroll; at most one is kept, and it clears itself after it runs.
     */
    private Runnable mSelector;
    private OnClickListener mClickListener;

    private LinearLayout mRootLayout;

    private int mMaxWidth;
    /**
     * Not range-checked when set; it is only clamped when the data shrinks.
     */
    private int mSelectedIndex;

    private IIconAdapter mAdapter;
    private OnIconClickListener mIconClickListener;

    public IconIndicator(Context context) {
        this(context, null);
    }

    public IconIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);

        mRootLayout = new LinearLayout(context);
        addView(mRootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRootLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        // A single listener is shared by every icon view, and it casts its argument, so it may
        // only be attached to IconView instances.
        mClickListener = new OnClickListener() {
            public void onClick(View view) {
                IconView iconView = (IconView) view;
                int index = iconView.getIndex();
                setCurrentItem(index);
                if (mIconClickListener != null) {
                    mIconClickListener.onClick(iconView);
                }
            }
        };
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an exact width the content is stretched to fill the viewport, and a later width
        // change re-centers the selection.
        final boolean lockExp = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(lockExp);
        final int childCount = mRootLayout.getChildCount();

        // With more than two icons each may take 40% of the width, and with exactly two, half of
        // it; for a 1000 px width that gives 400 or 500. A single icon or an unspecified width
        // mode gives -1.
        if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                mMaxWidth = (int)(MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                mMaxWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            mMaxWidth = -1;
        }

        // Measured width is compared around the measure pass so that the scroll position is
        // recomputed after a resize.
        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();
        if (lockExp && oldWidth != newWidth) {
            setCurrentItem(mSelectedIndex);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mSelector != null) {
            post(mSelector);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending scroll while detached; mSelector stays set, so onAttachedToWindow
        // posts it again.
        if (mSelector != null) {
            removeCallbacks(mSelector);
        }
    }

    public void setAdapter(IIconAdapter adapter) {
        this.mAdapter = adapter;
        notifyDataSetChanged();
    }

    public void setOnIconClickListener(OnIconClickListener pIconClickListener){
        mIconClickListener = pIconClickListener;
    }

    public int getCurrentItem() {
        return mSelectedIndex;
    }

    public int getMaxWidth() {
        return mMaxWidth;
    }

    /**
     * Reads the adapter directly, so it needs setAdapter to have been called first.
     */
    public void notifyDataSetChanged(){
        mRootLayout.removeAllViews();
        final IIconAdapter adapter = mAdapter;
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                title = EMPTY_TITLE;
            }
            int iconResId = adapter.getIconResId(i);
            addIconView(i, title, iconResId);
        }

        // Clamps a selection that is past the end: index 5 with 3 items becomes 2. With 0 items
        // the index is left as it is.
        if (count > 0 && mSelectedIndex >= count) {
            mSelectedIndex = count - 1;
        }

        // With no icons the row is removed from layout, with one icon it keeps its space but is
        // hidden, and with two or more it is shown.
        if (count == 0){
            mRootLayout.setVisibility(View.GONE);
        }else if (count == 1){
            mRootLayout.setVisibility(View.INVISIBLE);
        }else{
            mRootLayout.setVisibility(View.VISIBLE);
        }

        setCurrentItem(mSelectedIndex);
        requestLayout();
    }
    /**
     * Sets the currently selected icon and scrolls to it.
     *
     * @param position
     *            The selected icon index.
     */
    public void setCurrentItem(int position) {
        // A position outside 0..count-1 selects no child and starts no scroll, but it is still
        // stored.
        mSelectedIndex = position;
        final int tabCount = mRootLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View child = mRootLayout.getChildAt(i);
            final boolean isSelected = (i == position);
            child.setSelected(isSelected);
            if (isSelected) {
                animateToIcon(position);
            }
        }
    }

    private void addIconView(int index, CharSequence text, int iconResId) {
        IconView tabView = new IconView(getContext());
        // Index is written straight into the view's field; the click listener reads it back
        // through getIndex.
        tabView.mIndex = index;
        tabView.setOnClickListener(mClickListener);
        tabView.setText(text);
        tabView.setIconIndicator(this);

        // Resource id 0 means no icon; otherwise the drawable is placed to the left of the text.
        if (iconResId != 0){
            tabView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }

        mRootLayout.addView(tabView);
    }

    private void animateToIcon(final int position) {
        final View iconView = mRootLayout.getChildAt(position);
        // Cancels an earlier pending scroll so that only the latest selection is scrolled to.
        if (mSelector != null) {
            removeCallbacks(mSelector);
        }
        // Posted rather than run at once, so the icon's left edge and the strip's width are read
        // after layout.
        mSelector = new Runnable() {
            public void run() {
                // Centers the icon: for a 300 px strip and a 100 px icon whose left edge is at
                // 500, it scrolls to 500 - (300 - 100) / 2 = 400.
                final int scrollPos = iconView.getLeft() - (IconIndicator.this.getWidth() - iconView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                mSelector = null;
            }
        };
        post(mSelector);
    }
}
