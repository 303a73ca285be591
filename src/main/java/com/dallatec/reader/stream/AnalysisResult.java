package com.dallatec.reader.stream;

/**
 * One beat analysis as a record file holds it: when and how long, heart rate and RR values,
 * beat and rhythm codes, and the wave timings (ms) and amplitudes of the beat.
 */
public final class AnalysisResult {
    public int timestamp;
    public short duration;
    public short minValue;
    public short maxValue;
    public short average;
    public short count;
    public int delay;

    public short lead3Amplitude;
    public short qAmplitude;
    public short rAmplitude;
    public short sAmplitude;
    public short pAmplitude;
    public short tAmplitude;
    public short pStart;
    public short pPeak;
    public short pEnd;
    public short qStart;
    public short rPeak;
    public short sPeak;
    public short tPeak;
    public short jPoint;
    public short stSum;
    public short rsDiff;
    public short startTime;
    public short rrInterval;

    /** The short fields after timestamp, in record order. */
    short[] values() {
        return new short[]{duration, minValue, maxValue, average, count, (short) delay,
                lead3Amplitude, qAmplitude, rAmplitude, sAmplitude, pAmplitude, tAmplitude,
                pStart, pPeak, pEnd, qStart, rPeak, sPeak, tPeak, jPoint, stSum, rsDiff,
                startTime, rrInterval};
    }

    static final int VALUE_COUNT = 24;

    static AnalysisResult of(int timestamp, short[] v) {
        AnalysisResult r = new AnalysisResult();
        r.timestamp = timestamp;
        r.duration = v[0]; r.minValue = v[1]; r.maxValue = v[2]; r.average = v[3];
        r.count = v[4]; r.delay = v[5];
        r.lead3Amplitude = v[6]; r.qAmplitude = v[7]; r.rAmplitude = v[8]; r.sAmplitude = v[9];
        r.pAmplitude = v[10]; r.tAmplitude = v[11];
        r.pStart = v[12]; r.pPeak = v[13]; r.pEnd = v[14]; r.qStart = v[15]; r.rPeak = v[16];
        r.sPeak = v[17]; r.tPeak = v[18]; r.jPoint = v[19]; r.stSum = v[20]; r.rsDiff = v[21];
        r.startTime = v[22]; r.rrInterval = v[23];
        return r;
    }
}
