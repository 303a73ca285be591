/*
 * Public mutable holder for a labelled run: offset, timing values and an untyped sample list.
 */
package com.c.c.buffer;

import java.util.ArrayList;

public final class SampleState {

    public String label;
    public long offset;
    public long startTime;
    public long endTime;
    public long elapsedTime;
    public ArrayList samples = new ArrayList();
}
