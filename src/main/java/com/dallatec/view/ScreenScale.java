/*
 * Converts a screen's pixel size and diagonal into pixel-per-millimetre scales. The density field
 * holds the diagonal in inches. setAll() or setScaled() store the inputs, and recompute() then
 * fills the inherited xScale, yScale and zoom. One shared INSTANCE is kept.
 */
package com.dallatec.view;

import android.util.FloatMath;

/**
 * Pixel-per-mm scales derived from the screen's pixel size and its diagonal in inches.
 */
public final class ScreenScale extends ScaleBase {
    public static final float MM_PER_INCH = 25.4f;
    static ScreenScale INSTANCE = new ScreenScale();
    public float density;
    public float xPos;
    public float yPos;

    private static float roundOneDecimal(double value) {
        return Math.round(value * 10) / 10.0f;
    }

    private void divideByXScale(float elapsed) {
        density = elapsed;
        recompute();
    }

    private void divideFloats(float x, float y) {
        this.setAll(x, y, density);
    }

    private static void applyTo(ScreenScale e) {
        ScreenScale s = ScreenScale.INSTANCE;
        s.setAll(e.xPos, e.yPos, e.density);
    }

    private static float scaledDistance(float x, float y, float xscale, float yscale) {
        float dx = x / xscale;
        float dy = y / yscale;
        double dist = Math.sqrt(dx * dx + dy * dy);
        return Math.round(dist * 10.0) / 10.0f;
    }

    public static ScreenScale getInstance() {
        return INSTANCE;
    }

    public float getDensity() {
        return density;
    }

    private float getX() {
        return xPos;
    }

    private float getY() {
        return yPos;
    }

    private void recompute() {
        // rate is the angle whose tangent is width over height, so density times cos(rate) is the
        // height in inches; times 25.4 gives millimetres. Example: 480x800 px at 4.0 in gives a
        // height of 87.1 mm, yScale 9.18 px/mm and zoom 233.2 px per inch.
        float rate = (float) Math.atan(xPos / yPos);
        float ydpi = density * FloatMath.cos(rate) * MM_PER_INCH;
        this.yScale = yPos / ydpi;
        float xdpi = density * FloatMath.sin(rate) * MM_PER_INCH;
        this.xScale = xPos / xdpi;
        this.zoom = FloatMath.sqrt(xPos * xPos + yPos * yPos) / density;
    }

    public final void setAll(float x, float y, float density) {
        xPos = x;
        yPos = y;
        this.density = density;
        recompute();
    }

    /**
     * Set the pixel size and derive the diagonal (inches, 0.1 precision) from the x/y dpi.
     */
    public final void setScaled(float x, float y, float xpos, float ypos) {
        xPos = x;
        yPos = y;
        // x / xpos is the width in inches when xpos is a dpi. For example, 480 px at 240 dpi is 2
        // in and 800 px at 240 dpi is 3.33 in, so the diagonal of 3.887 rounds to 3.9.
        float xd = x / xpos;
        float yd = y / ypos;
        double d = Math.sqrt(xd * xd + yd * yd);
        density = Math.round(d * 10.0) / 10.0f;
        recompute();
    }
}
