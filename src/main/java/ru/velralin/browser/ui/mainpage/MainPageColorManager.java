/*
 * Picks tile background colours from a fixed palette of packed ARGB ints, returning either the
 * entry closest to a given colour or a random entry. One lazily created instance is shared through
 * getInstance and owns the Random used for random picks.
 */
package ru.velralin.browser.ui.mainpage;

import android.graphics.Color;

import java.util.Random;

public class MainPageColorManager {
    
    //palette for tile backgrounds
    private final static int[] colors = {
        -15310168, -8875356, -39322, -52428, -52223, -3316478, -6710939, -3381453,
        -16751360, -13395661, -13264487, -16737895, -9806645, -3100002, -1266877, -2723441,
        -12490018, -6582270, -15197585, -821107, -1785844, -4084090, -1332469, -3584882,
        -3537149, -5890277, -327168, -6841685, -16693589, -14839558, -7111540, -10337966,
        -7687500, -14762047, -16532638, -16751052, -7554552, -10118606, -39372, -3656700,
        -26830, -3368806, -882635, -14762610, -11766365, -14570467
    };

    private static volatile MainPageColorManager instance;
    
    public static MainPageColorManager getInstance() {
        if (instance == null) {
            instance = new MainPageColorManager();
        }
        return instance;
    }
    
    private MainPageColorManager() {
        
    }
    
    private Random mRandom = new Random();
    
    // nearest palette color by squared RGB distance
    public int getColor(final int color) {
        // Linear scan over the whole palette. The strict < keeps the earliest entry on ties, and
        // alpha plays no part because colorDiff compares only red, green and blue.
        final int size = colors.length;
        int index = 0;
        int minDiff = colorDiff(color, colors[0]);
        for (int i = 1; i < size; i++) {
            int diff = colorDiff(color, colors[i]);
            if (diff < minDiff) {
                minDiff = diff;
                index = i;
            }
        }
        return colors[index];
    }
    
    public int getRandomColor() {
        final int size = colors.length;
        // nextInt(size) yields 0 to size - 1, so every palette entry is equally likely.
        final int index = mRandom.nextInt(size);
        return colors[index];
    }

    /**
     * Squared distance over the three channels; the largest possible value, 3 × 255² = 195075,
     * fits in an int. Example: pure red against pure blue gives 255² + 0 + 255² = 130050.
     */
    private int colorDiff(final int color1, final int color2) {
        final int red = Color.red(color1) - Color.red(color2);
        final int green = Color.green(color1) - Color.green(color2);
        final int blue = Color.blue(color1) - Color.blue(color2);

        return red * red + green * green + blue * blue;
    }
}
