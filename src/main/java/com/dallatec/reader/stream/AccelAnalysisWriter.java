package com.dallatec.reader.stream;

/** Accelerometer analysis values, five ints a group, type 0x19. */
public final class AccelAnalysisWriter extends BlockWriter {
    public AccelAnalysisWriter() {
        super(DeviceChannel.TYPE_ACCEL_ANALYSIS);
    }

    public synchronized void put(int first, int second, int third, int fourth, int fifth) {
        putInt(first);
        putInt(second);
        putInt(third);
        putInt(fourth);
        putInt(fifth);
        nextGroup();
    }
}
