package com.dallatec.realtime.browser;

import com.dallatec.view.SampleConfig;

/**
 * Getter-only contract describing an ECG view: lead layout, battery mode and channel count,
 * amplitude and pixel scaling, size and offset, sample rate, start and end indices, and recording,
 * freeze, smoothing and grid flags.
 */
public interface EcgViewConfig {
    com.dallatec.realtime.browser.EcgLeads.EcgLeadType getEcgType();

    int getChannelCount();

    float getAmplitudeScale();

    int getWidth();

    com.dallatec.realtime.browser.EcgLeads.BatteryMode getBatteryMode();

    int getHeight();

    boolean isRecording();

    boolean isFrozen();

    boolean isSmoothed();

    SampleConfig getSettings();

    String getDeviceName();

    int getSampleRate();

    int getOffset();

    float getPixelScale();

    int getStartIndex();

    int getEndIndex();

    boolean isGridShown();

}
