/*
 * Holds summary values for a time span (timestamp, duration, minimum, maximum, average and count)
 * plus optional raw samples. setSamples attaches the samples and copies the summary values into a
 * new AnalysisResult. stats therefore exists only after a non-null array is passed. Once stats
 * exists, later changes to the summary values reach it only through setMaxValue. toString writes
 * the timestamp, minimum, maximum and average, separated by commas.
 */
package com.dallatec.realtime.browser;

import com.dallatec.reader.stream.AnalysisResult;

public final class RhythmSummary {
    public boolean dirty;

    public boolean ready;
    public long timestamp = 0;
    public long duration = 0;
    public short minValue = 0;
    public short maxValue = 0;
    public short average = 0;
    public String label = "";
    public short count = 0;
    public short[] samples = null;
    public AnalysisResult stats = null;

    public RhythmSummary(long timestamp, long duration, short minValue, short maxValue, short average, short count) {
        this.timestamp = timestamp;
        this.duration = duration;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.average = average;
        this.count = count;
    }

    /**
     * duration and count stay 0 with this constructor.
     */
    public RhythmSummary(long timestamp, short minValue, short maxValue, short average) {
        this.timestamp = timestamp;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.average = average;
    }

    private RhythmSummary(long timestamp, short minValue, short maxValue, short average, short count) {
        this.timestamp = timestamp;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.average = average;
        this.count = count;
    }

    private RhythmSummary(short minValue) {
        this.minValue = minValue;
    }

    private void setMaxValue(short maxValue) {
        this.maxValue = maxValue;
        if (stats != null) {
            stats.maxValue = this.maxValue;
        }
    }

    public final void setSamples(short[] samples) {
        // A null array leaves both samples and stats unchanged.
        if (samples != null) {
            this.samples = samples;
            stats = new AnalysisResult();
            stats.count = count;
            stats.average = average;
            // The long timestamp is narrowed to int, so values outside the int range wrap.
            stats.timestamp = (int) timestamp;
            stats.minValue = minValue;
            stats.maxValue = maxValue;
        }
    }

    @Override
    public final String toString() {
        // Example: timestamp 1000, min -5, max 120 and average 60 give "result:1000,-5,120,60".
        return "result:" + timestamp + "," + (int) minValue + "," + (int) maxValue + "," + (int) average;
    }
}
