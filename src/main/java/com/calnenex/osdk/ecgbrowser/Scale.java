package com.calnenex.osdk.ecgbrowser;

/**
 * Drawing scale of an ECG browser: pixelScale pixels per millimetre, speedScale millimetres per
 * second, and so pixelsPerPackage pixels per package (one time point) at the package rate.
 */
public class Scale {
    public float pixelScale;
    public float speedScale = 25f;
    public float pixelsPerPackage;
    public float packagesPerPixel;

    void update(float pixelScale, int packagesPerSecond) {
        this.pixelScale = pixelScale;
        this.pixelsPerPackage = pixelScale * speedScale / packagesPerSecond;
        this.packagesPerPixel = 1f / pixelsPerPackage;
    }
}
