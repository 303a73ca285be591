/*
 * Reads the default display's width and height once, in the constructor. The getters return those
 * stored values, so a later rotation or size change is not reflected.
 */
package com.widget.time;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The size of the activity's display, in pixels.
 */
public class ScreenInfo {
    private int width;
    private int height;

    public ScreenInfo(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
