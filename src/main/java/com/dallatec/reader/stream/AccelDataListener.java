package com.dallatec.reader.stream;

/** Accelerometer analysis values of a record (type 0x19). */
public interface AccelDataListener {
    void onAccelData(int first, int second, int third, int fourth, int fifth);
}
