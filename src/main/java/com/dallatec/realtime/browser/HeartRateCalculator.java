/*
 * Turns a list of beat intervals into a heart rate. calculateHeartRate shortens the caller's list
 * in place, and computeHeartRate then averages what is left and converts the average to beats per
 * minute.
 */
package com.dallatec.realtime.browser;

import java.util.Iterator;
import java.util.LinkedList;

public final class HeartRateCalculator {
    static final int WINDOW_SIZE = 10;

    // Drops the first two intervals and keeps at most the last WINDOW_SIZE before averaging.
    public static int calculateHeartRate(LinkedList intervals) {
        intervals.poll();
        intervals.poll();
        if (!intervals.isEmpty()) {
            // Example: 15 intervals left after the two drops give an excess of 5, so the first
            // five are polled and ten stay.
            int excess = intervals.size() - WINDOW_SIZE;
            if (excess <= 0) {
                excess = 0;
            }

            for (int i = 0; i < excess; i++) {
                intervals.poll();
            }

            return computeHeartRate(intervals);
        } else {
            return 0;
        }
    }

    private static int computeHeartRate(LinkedList intervals) {
        int size = intervals.size();
        float sum = 0.0F;

        Short interval;
        // Each element is cast to Short, so the list must hold only Short values.
        for (Iterator it = intervals.iterator(); it.hasNext(); sum += interval.shortValue()) {
            interval = (Short) it.next();
        }

        float count = (float) size;
        // A zero or negative sum, such as all-zero intervals, returns 0 instead of dividing by a
        // zero mean.
        if (sum <= 0.0F) {
            StringBuilder builder = new StringBuilder();
            builder.append("calculateHr---size=").append(size).append(",sum=").append(sum);
            return 0;
        } else {
            // Treats intervals as milliseconds. Example: 700 and 900 sum to 1600, the mean is 800,
            // and 1000/800*60 gives 75.
            return (int) ((float) 1000 / (sum / count) * 60.0F);
        }
    }
}
