/*
 * Reads the width in pixels of the activity's default display, which getMetrics writes into a
 * fresh DisplayMetrics.
 */
package com.netease.nim.uikit.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size helpers.
 */
public class DsiplayUtil {

    public static int getScreenWidthPixels(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
