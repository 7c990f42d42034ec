/*
 * Finds the most frequent color of a picture for the start page. The method is static, and the
 * final class holds no instance state.
 */
package ru.velralin.browser.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.HashMap;

/**
 * Bitmap helpers of the old start page.
 */
public final class BitmapUtils {

    /**
     * A 24x24 sample gives 576 pixels, so the cost does not depend on the source size.
     */
    private static final int SAMPLE_SIZE = 24;

    /**
     * The most frequent color of the picture, counted on a small copy with colors rounded to 16
     * levels per channel; transparent pixels never count.
     *
     * @param pSkipNeutral true to count only colored pixels (not white, grey or black), so a logo
     *                     wins over its background; all pixels count when none is colored
     * @return the color, or black when every pixel is transparent
     */
    public static int getDominantColor(final Bitmap pBitmap, final boolean pSkipNeutral) {
        // Filtered scaling blends neighbouring pixels, so small details merge into their
        // surroundings.
        final Bitmap lSample = Bitmap.createScaledBitmap(pBitmap, SAMPLE_SIZE, SAMPLE_SIZE, true);
        final int[] lPixels = new int[SAMPLE_SIZE * SAMPLE_SIZE];
        lSample.getPixels(lPixels, 0, SAMPLE_SIZE, 0, 0, SAMPLE_SIZE, SAMPLE_SIZE);

        final HashMap<Integer, Integer> lCounts = new HashMap<Integer, Integer>();
        final float[] lHsv = new float[3];
        int lBest = Color.BLACK;
        int lBestCount = 0;
        for (final int lPixel : lPixels) {
            // Pixels with alpha below 128 are skipped.
            if (Color.alpha(lPixel) < 128) {
                continue;
            }
            if (pSkipNeutral) {
                Color.colorToHSV(lPixel, lHsv);
                // A saturation below 0.15 means white or grey, and a brightness below 0.15 means
                // near-black. Both are skipped in this mode.
                if (lHsv[1] < 0.15f || lHsv[2] < 0.15f) {
                    continue;
                }
            }
            // The mask keeps the top four bits of each channel. OR-ing sets alpha to opaque and
            // moves each channel to the middle of its step. For example, 0xFF3A9DE7 becomes
            // 0xFF3898E8.
            final int lKey = (lPixel & 0x00F0F0F0) | 0xFF080808;
            final Integer lOld = lCounts.get(lKey);
            final int lCount = lOld == null ? 1 : lOld + 1;
            lCounts.put(lKey, lCount);
            // Because the comparison is strict, in a tie the color that reached the top count
            // first wins.
            if (lCount > lBestCount) {
                lBestCount = lCount;
                lBest = lKey;
            }
        }
        if (lBestCount == 0 && pSkipNeutral) {
            // The second call passes false, so it cannot recurse again.
            return getDominantColor(pBitmap, false);
        }
        // lBest is still black when every pixel was skipped.
        return lBest;
    }
}
