package app.browser.core;

import android.app.Activity;
import android.graphics.Point;

/**
 * Derives a texture size from the display: the longer side becomes a power of two.
 */
public class ScreenSizeHelper {

    public int width, height;

    public void computeScreenSize(Activity activity) {
        Point size = new Point();

        activity.getWindowManager().getDefaultDisplay().getSize(size);

        // the longer side becomes a power of two, the other keeps the aspect ratio
        if (size.x > size.y) {
            width = roundDownToPowerOfTwo(size.x);
            // Integer maths rounds down: 1920x1080 gives width 1024 and height 576.
            height = width * size.y / size.x;
        } else {
            height = roundDownToPowerOfTwo(size.y);
            width = height * size.x / size.y;
        }
    }

    /**
     * Spreads the top bit to every lower bit and keeps only the highest: 1000 gives 512, and 0
     * gives 0.
     */
    public final int roundDownToPowerOfTwo(int n) {
        // keeps only the highest set bit
        n |= n >> 1;
        n |= n >> 2;
        n |= n >> 4;
        n |= n >> 8;
        n |= n >> 16;
        return n - (n >> 1);
    }
}
