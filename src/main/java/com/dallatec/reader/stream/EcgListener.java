package com.dallatec.reader.stream;

/** One ECG frame of a record, a value per channel (types 0x00 to 0x02). */
public interface EcgListener {
    void onEcg(short[] frame);
}
