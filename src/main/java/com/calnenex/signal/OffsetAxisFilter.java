/*
 * Variant of AxisFilter whose process wraps the per-axis filters in a modulo-1024 offset; it
 * replaces the parent's process instead of calling it.
 */
package com.calnenex.signal;

public final class OffsetAxisFilter
        extends AxisFilter {
    /**
     * Wraps modulo 1024: 1000 becomes 1512 & 1023 = 488, and 100 becomes 612.
     */
    private static short addHalf(short u) {
        return (short) ((u + 512) & 0x3FF);
    }

    /**
     * Undoes addHalf for values in 0 to 1023: 488 becomes -24 & 1023 = 1000.
     */
    private static short subHalf(short s) {
        return (short) ((s - 512) & 0x3FF);
    }

    // Shifts the samples by half the 10-bit range before filtering and back afterwards
    @Override
    public final void process(short x, short y, short z) {
        x = addHalf(x);
        y = addHalf(y);
        z = addHalf(z);

        short[] result = this.filtered;
        result[0] = (short) this.xFilter.add(x);
        result[1] = (short) this.yFilter.add(y);
        result[2] = (short) this.zFilter.add(z);

        for (int i = 0; i < result.length; i++) {
            result[i] = subHalf(result[i]);
        }
    }
}
