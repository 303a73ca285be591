/*
 * Receives ECG results with their fibrillation array, and accelerometer results.
 */
package com.calnenex.process;

public interface SignalListener {
    void onEcgResult(int[] data, int[]data2);

    void onAccResult(double[] data);
}
