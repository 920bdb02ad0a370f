/*
 * Converts dp to pixels and reads the screen size from the system display metrics.
 */
package com.qualerix.mobile.lib.base.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen sizes in pixels.
 */
public class SizeUtils {

    public static int dp2px(float dp) {
        // Rounds to the nearest pixel, e.g. 10dp at density 2.75 gives 27.5, which becomes 28.
        return Math.round(dp * metrics().density);
    }

    public static int getWidth() {
        return metrics().widthPixels;
    }

    public static int getHeight() {
        return metrics().heightPixels;
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }
}
