/*
 * Draws a set of coloured cells, each optionally overlaid with a bitmap, as one custom view. XML
 * attributes give the starting corner radius, item margin, section count and column count, and the
 * public setters change them later and trigger a redraw. onSizeChanged caches padding and content
 * size, which onDraw needs before it can place anything. One section becomes a centred cell, two
 * sections become side-by-side halves, and more sections form a grid whose row count comes from
 * the column count. Each cell goes through drawCell for its background and drawBitmapFitted for
 * its picture, and both share one Paint and one Path.
 */
package ru.velralin.browser.ui.mainpage2.bookmarks.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.velralin.browser.R;

public class SectionView extends View {

    /**
     * Какие углы ячейки скруглять
     */

    public class Corners {
        public boolean roundTopLeft;
        public boolean roundTopRight;
        public boolean roundBottomLeft;
        public boolean roundBottomRight;

        /**
         * Arguments run top-left, top-right, bottom-left, bottom-right, so cornersRight below is
         * (false, true, false, true) and rounds only the two right-hand corners.
         */
        public Corners(boolean lt, boolean rt, boolean lb, boolean rb) {
            roundTopLeft = lt;
            roundTopRight = rt;
            roundBottomLeft = lb;
            roundBottomRight = rb;
        }
    }

    /**
     * Характеристики
     */

    public Paint paint;
    public Path path;
    /**
     * readAttributes replaces this default with the XML value, which is not checked against the
     * setter's lower bound of 1.
     */
    public int sectionCount = 1;
    public int columnCount = 2;
    /**
     * Content size and padding are filled in by onSizeChanged and stay zero until the first size
     * change, so a draw before that places every cell at zero size.
     */
    public int contentWidth;
    public int contentHeight;
    public int paddingLeft;
    public int paddingTop;
    /**
     * Inset applied on every side of a cell before a bitmap is fitted into it; the cell background
     * is not shrunk.
     */
    public float itemMargin;
    public float cornerRadius;
    /**
     * Fallback palette used by onDraw when backgroundColors is empty; cells pick colours by index
     * modulo the list size, so the fifth cell reuses the first colour.
     */
    public Integer defaultColors[] = new Integer[] {Color.RED, Color.GREEN, Color.BLUE, Color.CYAN};
    public List<Bitmap> bitmaps = new ArrayList<>();
    public List<Integer> backgroundColors = new ArrayList<>();

    /**
     * Наборы скруглённых углов
     */

    public final Corners cornersRight = new Corners(false, true, false, true);
    /**
     * Preset corner sets passed to drawCell: a single section uses all, the two-section layout
     * uses left and right, and the grid uses the four single-corner sets and none.
     */
    public final Corners cornersLeft = new Corners(true, false, true, false);
    public final Corners cornersTopLeft = new Corners(true, false, false, false);
    public final Corners cornersTopRight = new Corners(false, true, false, false);
    public final Corners cornersBottomLeft = new Corners(false, false, true, false);
    public final Corners cornersBottomRight = new Corners(false, false, false, true);
    public final Corners cornersAll = new Corners(true, true, true, true);
    public final Corners cornersNone = new Corners(false, false, false, false);


    /**
     * Установить картиночки
     */

    public void setBitmaps(List<Bitmap> bitmapsList) {
        // Clearing first makes this a full replacement; onDraw cycles bitmaps over cells by index
        // modulo the list size, and an empty list draws colour-only cells.
        bitmaps.clear();
        bitmaps.addAll(bitmapsList);
        invalidate();
    }

    /**
     * Установить цветики
     */

    public void setBackgroundColors(List<Integer> colors) {
        backgroundColors.clear();
        backgroundColors.addAll(colors);
        invalidate();
    }

    /**
     * Установить радиус скругления углов
     */

    public void setCornerRadius(float radius) {
        // Only positive radii pass here, although drawCell also handles zero or negative values
        // that can come from XML.
        if (radius <= 0.0f) {
            throw new IllegalArgumentException("argument must be positive");
        }

        this.cornerRadius = radius;
        invalidate();
    }

    /**
     * Установить количество секций
     */


    public void setSectionCount(int count) {
        if (count < 1) {
            throw new IllegalArgumentException("argument must be positive");
        }

        this.sectionCount = count;
        invalidate();
        requestLayout();
    }

    /**
     * Установить количество столбцов
     */

    public void setColumnCount(int count) {
        if (count < 1) {
            throw new IllegalArgumentException("argument must be positive");
        }

        this.columnCount = count;
        invalidate();
        requestLayout();
    }

    /**
     * Конструктор
     */

    public SectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        // Paint and Path are created after readAttributes and reused by every drawCell and
        // drawBitmapFitted call, so each draw sets the colour and resets the path.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        path = new Path();
    }

    /**
     * Конструктор
     */

    public SectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        path = new Path();
    }

    /**
     * Чтение параметров
     */

    public final void readAttributes(AttributeSet attrs) {
        // Default style attribute and resource are both 0, so values come only from the XML
        // attributes and the theme; recycle in finally returns the array even if a read throws.
        TypedArray typedArray = getContext().getTheme()
                .obtainStyledAttributes(attrs, R.styleable.SectionView, 0, 0);

        try {
            // Defaults match the field initialisers.
            cornerRadius = typedArray.getDimension(R.styleable.SectionView_sectionCornerRadius, 0.0f);
            itemMargin = typedArray.getDimension(R.styleable.SectionView_sectionItemMargin, 0.0f);
            sectionCount = typedArray.getInt(R.styleable.SectionView_sectionCount, 1);
            columnCount = typedArray.getInt(R.styleable.SectionView_sectionColumnCount, 2);
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Padding is cached here because drawCell and drawBitmapFitted add it to cell coordinates
        // that are measured from the content origin.
        paddingLeft = getPaddingLeft();
        paddingTop = getPaddingTop();
        // Example: width 240 with 20 padding on the left and 20 on the right gives contentWidth
        // 200.
        contentWidth = w - paddingLeft - getPaddingRight();
        contentHeight = h - paddingTop - getPaddingBottom();
    }

    @Override
    public void onDraw(Canvas canvas) {

        final boolean bitmapExists = !bitmaps.isEmpty();

        final List<Integer> colors =
                backgroundColors.isEmpty() ?
                        Arrays.asList(defaultColors) :
                        backgroundColors;

        // A single section is one cell covering the middle half in each direction: content 200 by
        // 100 gives a cell from (50, 25) to (150, 75). The quarter offsets use integer division.
        if (sectionCount == 1) {
            drawCell(canvas, colors.get(0),
                    contentWidth / 4,
                    contentHeight / 4,
                    contentWidth * 0.75f,
                    contentHeight * 0.75f,
                    cornersAll);

            if (bitmapExists) {
                Bitmap bitmap = bitmaps.get(0 % bitmaps.size());
                drawBitmapFitted(canvas, bitmap,
                        contentWidth / 4,
                        contentHeight / 4,
                        contentWidth * 0.75f,
                        contentHeight * 0.75f);
            }
            return;
        }

        // Two sections split the width into halves over the middle half of the height, rounding
        // only the outer corners. With one bitmap, 1 % 1 is 0 and both halves show it.
        if (sectionCount == 2) {
            drawCell(canvas, colors.get(0),
                    0,
                    contentHeight / 4,
                    contentWidth / 2,
                    contentHeight * 0.75f,
                    cornersLeft);

            drawCell(canvas, colors.get(1),
                    contentWidth / 2,
                    contentHeight / 4,
                    contentWidth,
                    contentHeight * 0.75f,
                    cornersRight);

            if (bitmapExists) {
                Bitmap bitmap = bitmaps.get(0 % bitmaps.size());
                drawBitmapFitted(canvas, bitmap,
                        0,
                        contentHeight / 4,
                        contentWidth / 2,
                        contentHeight * 0.75f);

                bitmap = bitmaps.get(1 % bitmaps.size());
                drawBitmapFitted(canvas, bitmap,
                        contentWidth / 2,
                        contentHeight / 4,
                        contentWidth,
                        contentHeight * 0.75f);
            }
            return;
        }

        // contentWidth / columnCount is integer division before widening, so 200 over 3 columns
        // gives 66 and leaves 2 pixels unused at the right.
        float cellWidth = contentWidth / columnCount;
        // Rows round up: 5 sections in 2 columns give 3 rows, each a third of the content height.
        int rows = (int) Math.ceil(sectionCount / (double) columnCount);
        float cellHeight = contentHeight / (float) rows;
        int colorSize = colors.size();

        // left and top are ints, so += with a float cell size truncates; with a cell height of
        // 33.3 the rows start at 0, 33 and 66.
        int left = 0;
        int top = 0;
        for (int i = 0; i < sectionCount; i++) {

            if ((i % columnCount) == 0 && i != 0) {
                top += cellHeight;
                left = 0;
            }

            // Branches are tested in order and the first match wins; with one column, index 0 is
            // both top-left and top-right and gets only the top-left corner. For 5 sections in 2
            // columns, index 0 is top-left, 1 top-right and 4 bottom-left, while the bottom-right
            // index 5 is beyond the last section.
            if (i == 0) {
                drawCell(canvas, colors.get(i % colorSize),
                        left,
                        top,
                        left + cellWidth,
                        top + cellHeight,
                        cornersTopLeft);
            } else if (i == columnCount - 1) {
                drawCell(canvas, colors.get(i % colorSize),
                        left,
                        top,
                        left + cellWidth,
                        top + cellHeight,
                        cornersTopRight);
            } else if (i == columnCount * (rows - 1)) {
                drawCell(canvas, colors.get(i % colorSize),
                        left,
                        top,
                        left + cellWidth,
                        top + cellHeight,
                        cornersBottomLeft);
            } else if (i == (columnCount * rows - 1)) {
                drawCell(canvas, colors.get(i % colorSize),
                        left,
                        top,
                        left + cellWidth,
                        top + cellHeight,
                        cornersBottomRight);
            } else {
                drawCell(canvas, colors.get(i % colorSize),
                        left,
                        top,
                        left + cellWidth,
                        top + cellHeight,
                        cornersNone);
            }

            // The bitmap covers the same cell rectangle, inset by itemMargin inside
            // drawBitmapFitted.
            if (bitmapExists) {
                Bitmap bitmap = bitmaps.get(i % bitmaps.size());

                drawBitmapFitted(canvas, bitmap, left, top, left + cellWidth, top + cellHeight);
            }

            left += cellWidth;
        }
    }

    /**
     * Рисует фон ячейки, скругляя указанные углы
     */

    public final void drawCell(Canvas canvas, int backgroundColor,
                          float mLeft, float mTop, float mRight, float mBottom, Corners corners) {

        // Coordinates arrive relative to the content area; both branches below shift them by the
        // cached padding before drawing.
        paint.setColor(backgroundColor);

        boolean roundAnyCorner =
                corners.roundTopLeft ||
                corners.roundTopRight ||
                corners.roundBottomLeft ||
                corners.roundBottomRight;

        if (roundAnyCorner) {
            mLeft += paddingLeft;
            mTop += paddingTop;
            mRight += paddingLeft;
            mBottom += paddingTop;

            // Negative radii become 0, and a radius larger than the cell's longer side is cut to
            // that side.
            float correctedCornerRadius = cornerRadius;
            if (correctedCornerRadius < 0) {
                correctedCornerRadius = 0.0f;
            }

            float width = mRight - mLeft;
            float height = mBottom - mTop;
            float commonSize = Math.max(width, height);
            if (correctedCornerRadius > commonSize) {
                correctedCornerRadius = commonSize;
            }

            // What remains after two radii is the straight part of each edge: a 100 by 50 cell
            // with radius 10 gives straight runs of 80 and 30.
            width -= 2 * correctedCornerRadius;
            height -= 2 * correctedCornerRadius;

            // The outline starts on the right edge one radius below the top and runs anticlockwise
            // on screen through the top, left and bottom edges and back up the right edge, using
            // relative moves so each step continues from the last point.
            path.moveTo(mRight, mTop + correctedCornerRadius);
            // A rounded corner is a quadratic curve with its control point at the true corner; a
            // square corner is two straight lines through that corner, so both branches end at the
            // same point.
            if (corners.roundTopRight) {
                path.rQuadTo(0, -correctedCornerRadius, -correctedCornerRadius, -correctedCornerRadius);
            } else {
                path.rLineTo(0, -correctedCornerRadius);
                path.rLineTo(-correctedCornerRadius, 0);
            }
            path.rLineTo(-width, 0);
            if (corners.roundTopLeft) {
                path.rQuadTo(-correctedCornerRadius, 0, -correctedCornerRadius, correctedCornerRadius);
            } else {
                path.rLineTo(-correctedCornerRadius, 0);
                path.rLineTo(0, correctedCornerRadius);
            }
            path.rLineTo(0, height);
            if (corners.roundBottomLeft) {
                path.rQuadTo(0, correctedCornerRadius, correctedCornerRadius, correctedCornerRadius);
            } else {
                path.rLineTo(0, correctedCornerRadius);
                path.rLineTo(correctedCornerRadius, 0);
            }
            path.rLineTo(width, 0);
            if (corners.roundBottomRight) {
                path.rQuadTo(correctedCornerRadius, 0, correctedCornerRadius, -correctedCornerRadius);
            } else {
                path.rLineTo(correctedCornerRadius, 0);
                path.rLineTo(0, -correctedCornerRadius);
            }
            path.rLineTo(0, -height);
            path.close();

            canvas.drawPath(path, paint);

            // The shared path is emptied after each draw; otherwise the next cell's outline would
            // be added to this one.
            path.reset();
        } else {
            mLeft += paddingLeft;
            mTop += paddingTop;
            mRight += paddingLeft;
            mBottom += paddingTop;
            canvas.drawRect(mLeft, mTop, mRight, mBottom, paint);
        }
    }

    /**
     * Рисует картинку по центру ячейки, уменьшая её до размеров ячейки с отступами
     */

    public final void drawBitmapFitted(Canvas c, Bitmap b,
                                  float mLeft, float mTop, float mRight, float mBottom) {

        // Shrinks the target box by itemMargin on every side in content coordinates; padding is
        // added only to the centre below.
        mLeft += itemMargin;
        mRight -= itemMargin;
        mTop += itemMargin;
        mBottom -= itemMargin;

        float mCenterX = ((mLeft + mRight) / 2.0f) + paddingLeft;
        float mCenterY = ((mTop + mBottom) / 2.0f) + paddingTop;

        // Each ratio is how many times the bitmap exceeds the box in that direction, and the
        // larger one sets the scale so both sides fit.
        float ratioHeight = b.getHeight() / (float) (mBottom - mTop);
        float ratioWidth = b.getWidth() / (float) (mRight - mLeft);
        float maxRatio = ratioHeight > ratioWidth ? ratioHeight : ratioWidth;

        float width = b.getWidth();
        float height = b.getHeight();
        // Only shrinks, so a bitmap smaller than the box keeps its own size. Example: 200 by 100
        // into a 100 by 100 box gives ratios 1 and 2, so it is drawn 100 by 50, centred.
        if (maxRatio > 1.0f) {
            width /= maxRatio;
            height /= maxRatio;
        }


        float dmLeft = mCenterX - (width / 2.0f);
        float dmTop = mCenterY - (height / 2.0f);
        float dmRight = mCenterX + (width / 2.0f);
        float dmBottom = mCenterY + (height / 2.0f);

        // A null source rectangle draws the whole bitmap scaled into the destination.
        c.drawBitmap(b, null, new RectF(dmLeft, dmTop, dmRight, dmBottom), paint);
    }
}
