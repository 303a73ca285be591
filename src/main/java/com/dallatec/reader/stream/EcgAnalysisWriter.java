package com.dallatec.reader.stream;

/** Beat analyses, type 0x17: the timestamp as an int, then the short fields. */
public final class EcgAnalysisWriter extends BlockWriter {
    public EcgAnalysisWriter() {
        super(DeviceChannel.TYPE_ECG_ANALYSIS);
    }

    public synchronized void put(AnalysisResult result) {
        putInt(result.timestamp);
        for (short v : result.values()) {
            putShort(v);
        }
        nextGroup();
    }
}
