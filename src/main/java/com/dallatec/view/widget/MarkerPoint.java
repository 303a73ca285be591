package com.dallatec.view.widget;

import com.dallatec.realtime.browser.WaveformScale;

/**
 * A marker is the pixel location at a point in time.
 */
public final class MarkerPoint {

    /**
     * This is a horizontal pixel coordinate, in the same space as the bounds of the owning view.
     */
    public int position;

    /**
     * @return the position
     */
    private int getPosition() {
        return position;
    }

    /**
     * @param p the XPosition
     */
    private void setPosition(int p) {
        position = p;
    }

    /**
     * @param p add to the existing position
     */
    private void offsetPosition(int p) {
        position += p;
    }

    /**
     * @param left
     * @param right
     * @return the absolute difference in x-values
     */
    private static int distance(MarkerPoint left, MarkerPoint right) {
        // treat the ruler positions independent of screen order
        return Math.abs(left.position - right.position);
    }

    /**
     * Convert the pixel distance between markers to the time, in ms, that
     * the pixel distance represents
     * 
     * @param left
     * @param right
     * @param timeScale the time to pixel mapping
     * @return the rounded time between the markers
     */
    static int scaledDistance(MarkerPoint left, MarkerPoint right,
            WaveformScale timeScale) {
        // treat the ruler positions independent of screen order
        int pixels = Math.abs(left.position - right.position);
        // return result in ms
        double ms = (double) pixels * timeScale.secondsPerPixel;
        // Math.round rounds halves upward. For example, 40 pixels with secondsPerPixel at 0.3125
        // gives 12.5, which is returned as 13.
        double msRounded = Math.round(ms);
        return (int)msRounded;
    }
}
