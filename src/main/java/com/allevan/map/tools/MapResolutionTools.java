/*
 * Caches the display density once and uses it to convert dp to pixels.
 */
package com.allevan.map.tools;

import android.content.Context;
import android.util.DisplayMetrics;

public class MapResolutionTools {

    /**
     * 0 means not applied yet; until applyResolution runs, every dp value converts to 0 pixels.
     */
    private static float scaleFactor = 0.0f;

    public static void applyResolution(Context context) {
        // Only the first call reads the metrics; later calls, even with another Context, keep that
        // first density.
        if (scaleFactor == 0.0f) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            scaleFactor = displayMetrics.density;
        }
    }

    public static float transformDPToPixel(float dp) {
        return scaleFactor * dp;
    }
}
