/*
 * Packs temperature readings, one short a group, into a type 0x15 block for DeviceChannel.
 */
package com.dallatec.reader.stream;

/** Temperature readings, type 0x15. */
public final class TemperatureWriter extends BlockWriter {
    public TemperatureWriter() {
        super(DeviceChannel.TYPE_TEMPERATURE);
    }

    public synchronized void put(short value) {
        putShort(value);
        nextGroup();
    }
}
