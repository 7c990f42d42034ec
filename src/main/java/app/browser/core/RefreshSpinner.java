/*
 * Draws a pull-to-refresh indicator onto a canvas over a WebView: a shadowed white disc holding a
 * black arc and, before any spinning, an arrowhead. The constructor creates the paints and calls
 * init, which scales every size by display density. The caller sets pullOffset and refreshing and
 * then calls draw each frame. When not refreshing, the arc's length follows pullOffset; when
 * refreshing, each draw call advances the angles, so the animation speed depends on how often draw
 * is called. The angle fields keep their values between calls.
 */
package app.browser.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.webkit.WebView;

public class RefreshSpinner {

    public Paint shadowPaint;
    public Paint circlePaint;
    public Paint arcPaint;
    public Paint arrowPaint;
    public Path arrowPath;
    public float strokeWidth;
    public float arrowSize;
    public DisplayMetrics metrics;
    public float outerRadius;
    public float innerRadius;
    public float insetWidth;
    public float arcScale;
    public RectF arcBounds;

    public float ringSize;
    public float progressScale;
    public int arcAlpha;
    public float sweep;
    public float overflow;

    public boolean expanded;
    /**
     * Read by draw as the vertical position of the disc's center and as the input to the arc
     * length; nothing in this class writes it.
     */
    public float pullOffset;
    public float centerX;

    public boolean animating;
    public int startAngle;
    public float sweepAngle;
    /**
     * Grows only while refreshing, and the arrow is drawn only while it is zero.
     */
    public int spinCount;
    public boolean growing;
    public int rotation;
    public long startTime;
    public boolean refreshing;
    public WebView webView;

    public RefreshSpinner(Context activity, WebView webView) {
        shadowPaint = new Paint();
        circlePaint = new Paint();
        arcPaint = new Paint();
        arrowPaint = new Paint();
        arrowPath = new Path();

        this.webView = webView;
        metrics = activity.getResources().getDisplayMetrics();
        init();
    }

    public final void draw(Canvas c) {
        // Integer division: with a width of 1080 and scrollX 200, centerX is 740.
        int viewWidth = webView.getWidth();
        // horizontally centered in the visible part of the view
        centerX = webView.getScrollX() + viewWidth / 2;

        // draw shadow
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setAlpha(50);
        shadowPaint.setAntiAlias(true);

        // The shadow is the same disc shifted 2 px right and down, drawn first so the white disc
        // covers most of it.
        c.drawCircle(centerX + 2, pullOffset + 2, outerRadius, shadowPaint);
        // draw outer white circle
        c.drawCircle(centerX, pullOffset, outerRadius, circlePaint);

        // draw arc
        if (refreshing) {
            // Only init resets rotation, so this reset to a 300 degree arc happens only on the
            // first refreshing frame after init.
            if (rotation == 0) {
                startAngle = 0;
                sweepAngle = 300;
                growing = true;
            }
            if (refreshing) {
                spinCount += 5;
                rotation += 10;
            } else {
                spinCount = 0;
                rotation = 0;
            }
            // Here sweepAngle acts as the arc's end angle. While growing, the start moves 10 and
            // the end moves 5, so the arc shortens by 5 degrees per frame; otherwise it lengthens
            // by 5. Starting from 0..300, the arc length goes 300, 295, …, 0, -5, then back up to
            // 305, and flips at each end, while both ends keep advancing so the arc turns.
            float currentSweep = sweepAngle - startAngle;
            if (currentSweep < 0) {
                growing = false;
            } else if (currentSweep > 300) {
                growing = true;
            }
            if (growing) {
                startAngle += 10;
                sweepAngle += 5;
            } else {
                startAngle += 5;
                sweepAngle += 10;
            }
            arcPaint.setAlpha(255);
        } else {
            overflow = 0;
            startAngle = 0;
            // The arc reaches 300 degrees when pullOffset equals arcScale. At density 2 (arcScale
            // 64), a pullOffset of 32 gives 150 degrees.
            sweepAngle = 0 + (pullOffset * 300 / arcScale);
            if (sweepAngle > 300) {
                // Past 300, half the excess shifts both ends, so the arc stays at 300 degrees and
                // rotates. At density 2, a pullOffset of 96 gives 450, so overflow is 75 and the
                // arc runs from 75 to 375.
                overflow = (sweepAngle - 300) / 2;
                sweepAngle = 300;
            }
            startAngle += overflow;
            sweepAngle += overflow;
            // Uses the sweep left by the previous draw call, because sweep is updated below. A
            // sweep of 300 gives 255 and 150 gives 127.
            arcAlpha = (int) (255 * sweep / 300);
            arcPaint.setAlpha(arcAlpha);
        }
        sweep = sweepAngle - startAngle;
        // Scales the arrowhead with the arc length: 300 degrees gives 1.05 and 0 degrees gives 0.
        progressScale = 0.0035f * sweep;
        arcBounds.top = pullOffset - innerRadius;
        arcBounds.bottom = pullOffset + innerRadius;
        arcBounds.left = centerX - innerRadius;
        arcBounds.right = centerX + innerRadius;
        // Shrinks the box by insetWidth on every side, so the arc's radius becomes innerRadius
        // minus insetWidth, which is 8.5 dp.
        arcBounds.inset(insetWidth, insetWidth);
        c.drawArc(arcBounds, startAngle, sweep, false, arcPaint);

        // draw arrow
        final float deg = startAngle + sweep - 5;
        // The arrowhead is built at angle 0, to the right of the arc's center, and the canvas
        // rotation below carries it to the arc's end.
        final double rad = 0.0;
        // Only before any refreshing frame since init, because spinCount grows only while
        // refreshing.
        if (spinCount == 0) {
            arrowPaint.setAlpha(arcAlpha);
            arrowPath.reset();
            // With rad fixed at 0, endPointX equals innerRadius and downY is 0.
            float endPointX = innerRadius * (float) Math.cos(rad);
            // Moves the arrowhead left by three stroke widths, scaled with the arc length.
            float downX = 3 * strokeWidth * progressScale;
            float downY = (innerRadius) * (float) Math.sin(rad);
            arrowPath.moveTo(0, 0);
            // A triangle with a base of arrowSize times progressScale and its apex half that
            // distance below the middle of the base. At density 2 and a 300 degree arc, the base
            // is 21 px.
            arrowPath.lineTo(arrowSize * progressScale, 0);
            arrowPath.lineTo(arrowSize * progressScale / 2, arrowSize * progressScale / 2);
            arrowPath.offset((float) (endPointX + arcBounds.centerX()) - downX, (float) (downY + arcBounds.centerY()));
            arrowPath.close();
            c.save();
            // Rotates around the arc's center to 5 degrees short of the arc's end. The
            // save/restore pair keeps this rotation from affecting anything drawn on the canvas
            // afterwards.
            c.rotate((float) deg, arcBounds.centerX(), arcBounds.centerY());
            c.drawPath(arrowPath, arrowPaint);
            c.restore();
        }
    }

    /**
     * Must run before draw, because it creates arcBounds. Sizes are in dp multiplied by density,
     * so density 2 gives an outer radius of 40 px and an inner radius of 22 px. Calling it again
     * also resets the spinning state.
     */
    public void init() {
        outerRadius = 20 * metrics.density;
        innerRadius = 11 * metrics.density;
        arrowSize = 10 * metrics.density;
        insetWidth = 2.5f * metrics.density;
        strokeWidth = insetWidth;
        arcScale = 32 * metrics.density;
        ringSize = 96 * metrics.density;

        circlePaint.setColor(0xffffffff);
        circlePaint.setAntiAlias(true);

        arcBounds = new RectF();

        arcPaint.setColor(0xff000000);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setAntiAlias(true);

        arrowPath.setFillType(Path.FillType.EVEN_ODD);

        arrowPaint.setColor(0xff000000);
        arrowPaint.setStyle(Paint.Style.FILL);
        arrowPaint.setAntiAlias(true);

        refreshing = false;
        spinCount = 0;
        rotation = 0;
    }
}
