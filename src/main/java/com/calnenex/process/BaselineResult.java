/*
 * Pairs one frame's filtered samples with the oldest queued raw frame.
 */
package com.calnenex.process;

public final class BaselineResult {


    short[] rawData;

    short[] filteredData;
}
