/*
 * Sends each of three axes through its own IntMovingAverage and keeps the three outputs in one
 * reused array. process overwrites that array on every call, so a caller holding it sees the next
 * sample's values.
 */
package com.calnenex.signal;

import com.calnenex.ratemeter.IntMovingAverage;

public class AxisFilter {
    public IntMovingAverage xFilter;
    public IntMovingAverage yFilter;
    public IntMovingAverage zFilter;
    public short[] filtered;

    public AxisFilter() {
        this.xFilter = new IntMovingAverage();
        this.yFilter = new IntMovingAverage();
        this.zFilter = new IntMovingAverage();
        this.filtered = new short[3];
    }

    private void reset() {
        this.xFilter.reset();
        this.yFilter.reset();
        this.zFilter.reset();
        for (int i = 0; i < this.filtered.length; i++) {
            this.filtered[i] = 0;
        }
    }

    /**
     * The input needs at least three elements; only the first three are read.
     */
    private short[] processArray(short[] input) {
        process(input[0], input[1], input[2]);
        return this.filtered;
    }

    private short[] getFiltered() {
        return this.filtered;
    }

    public void process(short x, short y, short z) {
        short[] result = this.filtered;
        // The value returned by add is narrowed to short, which keeps only its low 16 bits.
        result[0] = (short) this.xFilter.add(x);
        result[1] = (short) this.yFilter.add(y);
        result[2] = (short) this.zFilter.add(z);
    }
}
