/*
 * Pairs a long timestamp with an int index as public fields.
 */
package com.dallatec.realtime.browser;

public final class EventRecord {
    public long timestamp;
    public int index;

    @Override
    public final String toString() {
        return null;
    }
}
