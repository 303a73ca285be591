package com.dallatec.reader.stream;

/** One temperature reading of a record (type 0x15). */
public interface TemperatureListener {
    void onTemperature(short value);
}
