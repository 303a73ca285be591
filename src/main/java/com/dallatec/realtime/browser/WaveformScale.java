package com.dallatec.realtime.browser;

import com.dallatec.view.DataCollector;
import com.dallatec.view.ScreenScale;

/**
 * Turns gain (mm/mV) and speed (mm/s) into pixel scales using the device scale factors.
 */
public final class WaveformScale {
    public static final String GAIN_UNIT = "MM/mV";
    public static final String SPEED_UNIT = "MM/S";
    public static final float GAIN_5 = 5.0F;
    public static final float GAIN_10 = 10.0F;
    public static final float GAIN_20 = 20.0F;
    static final float DEFAULT_GAIN = 10.0F;
    static final float DEFAULT_SPEED = 25.0F;
    public static final float SPEED_12_5 = 12.5F;
    public static final float SPEED_25 = 25.0F;
    public static final float SPEED_50 = 50.0F;
    float gain = DEFAULT_GAIN;
    float speed = DEFAULT_SPEED;
    public ScreenScale device;
    public DataCollector data;
    float valuePerPixel;
    WaveformRenderer state;
    double offsetValue;
    public double pixelsPerSecond;
    public double secondsPerPixel;

    public WaveformScale(ScreenScale device, DataCollector data, WaveformRenderer state) {
        this.device = device;
        this.data = data;
        this.state = state;
        // Device, data and state must be non-null, since both recalculations use them immediately.
        this.recalculateScale();
        this.recalculateDisplay();
    }

    private void recalculateScale() {
        double xScale = this.device.getXScale();
        // With sampleRate 500, speed 25 and xScale 10, this gives 2.0.
        this.valuePerPixel = (float) ((double) this.data.sampleRate / (double) this.speed / xScale);
        // With xScale 10 and speed 25, this gives 1000/250 = 4.0.
        this.secondsPerPixel = 1.0D / (xScale * (double) this.speed / 1000.0D);
    }

    private double getSecondsPerPixel() {
        return this.secondsPerPixel;
    }

    private void recalculateDisplay() {
        double interval = (double) this.data.sampleInterval;
        // With yScale 10 and gain 10, pixelsPerSecond is 100. With sampleInterval 5, offsetValue
        // is 5/(1000/100) = 0.5.
        this.pixelsPerSecond = (double) this.device.getYScale() * (double) this.gain;
        this.offsetValue = interval / (1000.0D / this.pixelsPerSecond);
        // The renderer holds its own copy of `offsetValue`, so every gain change must pass through
        // here.
        this.state.mPixelICal = (float) this.offsetValue;
    }

    private double getPixelsPerSecond() {
        return this.pixelsPerSecond;
    }

    private double getSampleDurationSec() {
        return this.data.sampleInterval / 1000.0F;
    }

    private double getOffsetValue() {
        return this.offsetValue;
    }

    private float getGain() {
        return this.gain;
    }

    private void cycleSpeed() {
        // Float == works only for the exact constants. A speed set otherwise through
        // setGainAndSpeed is left unchanged.
        if (this.speed == SPEED_12_5) {
            this.speed = SPEED_25;
        } else if (this.speed == SPEED_25) {
            this.speed = SPEED_50;
        }

        this.recalculateScale();
    }

    private float getSpeed() {
        return this.speed;
    }

    private ScreenScale getDevice() {
        return this.device;
    }

    private DataCollector getData() {
        return this.data;
    }

    private float getValuePerPixel() {
        return this.valuePerPixel;
    }

    private static void doNothing() {
    }

    public final void refresh() {
        this.recalculateScale();
        this.recalculateDisplay();
    }

    public final void setGainAndSpeed(float gain, float speed) {
        this.gain = gain;
        this.speed = speed;
        this.recalculateDisplay();
        this.recalculateScale();
    }

    /**
     * xScale times speed. ZoomCallback uses this as the auto-scroll speed.
     */
    public final float getWidth() {
        return (float) ((double) this.device.getXScale() * (double) this.speed);
    }

    /**
     * Steps 5 to 10 to 20 and stays at 20.
     */
    public final void increaseGain() {
        if (this.gain == GAIN_10) {
            this.gain = GAIN_20;
        } else if (this.gain == GAIN_5) {
            this.gain = GAIN_10;
        }

        this.recalculateDisplay();
    }

    public final void decreaseGain() {
        if (this.gain == GAIN_20) {
            this.gain = GAIN_10;
        } else if (this.gain == GAIN_10) {
            this.gain = GAIN_5;
        }

        this.recalculateDisplay();
    }

    public final void increaseSpeed() {
        if (this.speed == SPEED_12_5) {
            this.speed = SPEED_25;
        } else if (this.speed == SPEED_25) {
            this.speed = SPEED_50;
        }

        this.recalculateScale();
    }

    /**
     * Steps 50 to 25 to 12.5 and stays at 12.5.
     */
    public final void decreaseSpeed() {
        if (this.speed == SPEED_50) {
            this.speed = SPEED_25;
        } else if (this.speed == SPEED_25) {
            this.speed = SPEED_12_5;
        }

        this.recalculateScale();
    }
}
