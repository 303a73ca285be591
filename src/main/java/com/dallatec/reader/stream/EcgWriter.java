package com.dallatec.reader.stream;

/** ECG frames; the type (0x00, 0x01, 0x02) gives 1, 3 or 8 values a frame. */
public final class EcgWriter extends BlockWriter {
    public EcgWriter(byte typeCode) {
        super(typeCode);
    }

    public synchronized void put(short[] frame) {
        for (short v : frame) {
            putShort(v);
        }
        nextGroup();
    }
}
