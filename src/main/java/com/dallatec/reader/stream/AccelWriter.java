/*
 * Packs accelerometer readings as x, y, z shorts, one three-value group per put call, into a type
 * 0x16 block.
 */
package com.dallatec.reader.stream;

/** Accelerometer readings, type 0x16. */
public final class AccelWriter extends BlockWriter {
    public AccelWriter() {
        super(DeviceChannel.TYPE_ACCEL);
    }

    public synchronized void put(short x, short y, short z) {
        putShort(x);
        putShort(y);
        putShort(z);
        nextGroup();
    }
}
