/*
 * Turns wall-clock time into whole sample counts for SessionPump, one instance per stream.
 */
package com.calnenex.ecg.stream;

public final class SampleLimiter {

    long lastMillis = 0;
    float fractionalSamples = 0.0F;

    // Number of samples due at the given rate since the previous call; fractions carry over.
    public final int takeDueSamples(int sampleRate) {
        long now = System.currentTimeMillis();
        // lastMillis 0 marks the first call, which counts from now and so returns 0.
        if(this.lastMillis == 0L) {
            this.lastMillis = now;
        }
        float exactSamples = (float)sampleRate * ((float)(now - this.lastMillis) / 1000.0f);
        int dueSamples = (int)exactSamples;
        // At rate 200 with 37 ms between calls, each call owes 7.4: three calls return 7, 7 and 8,
        // leaving 0.2 carried.
        this.fractionalSamples += exactSamples - (float)dueSamples;
        int wholeCarry = (int)this.fractionalSamples;
        float remainder = this.fractionalSamples;
        if (wholeCarry > 0) {
            dueSamples += wholeCarry;
            remainder -= wholeCarry;
        }
        this.fractionalSamples = remainder;
        this.lastMillis = now;
        return dueSamples;
    }
}
