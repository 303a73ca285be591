package com.dallatec.reader.stream;

/** A recording session: marks that the next index entry is flagged. */
public interface DeviceHandle {
    void markPending();
}
