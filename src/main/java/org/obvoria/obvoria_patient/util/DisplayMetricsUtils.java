/*
 * Singleton wrapper around an injected DisplayMetrics, giving screen width and height in pixels
 * and width in dip.
 */
package org.obvoria.obvoria_patient.util;

import android.util.DisplayMetrics;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DisplayMetricsUtils {
    @Inject DisplayMetrics displayMetrics;

    @Inject
    DisplayMetricsUtils(){

    }
    public int getWidthPixels(){
        return displayMetrics.widthPixels;
    }

    public int getHeightPixels(){
        return displayMetrics.heightPixels;
    }

    public int getWidthDip() {
        // Truncates toward zero: 1080 px at density 3.0 gives 360.
        return (int) (getWidthPixels() / displayMetrics.density);
    }
}
