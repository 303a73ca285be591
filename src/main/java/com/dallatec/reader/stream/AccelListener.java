package com.dallatec.reader.stream;

/** One accelerometer reading of a record (type 0x16). */
public interface AccelListener {
    void onAccel(short x, short y, short z);
}
