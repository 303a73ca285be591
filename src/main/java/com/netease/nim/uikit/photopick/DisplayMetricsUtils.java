/*
 * Reads screen size from a held DisplayMetrics instance; getWidthDip divides pixel width by
 * density and truncates, so 1080 px at density 3.0 gives 360.
 */
package com.netease.nim.uikit.photopick;

import android.util.DisplayMetrics;

public class DisplayMetricsUtils {

    DisplayMetrics displayMetrics = new DisplayMetrics();

    DisplayMetricsUtils() {
    }

    public int getWidthPixels() {
        return displayMetrics.widthPixels;
    }

    public int getHeightPixels() {
        return displayMetrics.heightPixels;
    }

    public int getWidthDip() {
        return (int)(getWidthPixels() / displayMetrics.density);
    }

}
