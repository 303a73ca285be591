/*
 * Fixed-size window of short samples with a write cursor. push and advance move the cursor forward
 * with wraparound and set full once it reaches the last slot or beyond. prepend and retreat move
 * it backward with wraparound. get reads either by absolute slot or relative to the cursor,
 * depending on circular. toArray copies from slot 0, and the copy constructor builds a window from
 * that copy.
 */
package com.dallatec.realtime.browser;

public final class SampleWindow {
    public SampleWindow(int capacity) {
        data = new short[capacity];
        this.capacity = capacity;
        fillValue = 0;
        circular = true;
        fill((short) 0);
    }

    public SampleWindow(SampleWindow other) {
        data = other.toArray();
        capacity = data.length;
        fillValue = other.fillValue;
        circular = other.circular;
        // The copy is always marked full, with the cursor on its last slot, whatever the source's
        // cursor was.
        cursor = capacity - 1;
        full = true;
    }

    private void setCircular(boolean circular) {
        this.circular = circular;
    }

    private boolean isCircular() {
        return circular;
    }

    private int getCursor() {
        return cursor;
    }

    private void push(short value) {
        if (cursor < data.length) {
            data[cursor] = value;
            cursor++;
            // Example with length 4: pushes at slots 0, 1 and 2 bring the cursor to 3, which is at
            // least 3, so full is set before slot 3 is written.
            if (cursor >= data.length - 1)
                full = true;

            cursor = cursor % data.length;
        }
    }

    private void clear() {
        fill(fillValue);
    }

    private void prepend(short value) {
        cursor--;
        // Adding data.length before the modulo keeps the index non-negative. With length 4, cursor
        // 0 goes to -1 and then (-1+4)%4 = 3.
        cursor = (cursor + data.length) % data.length;
        data[cursor] = value;
    }

    private SampleWindow copy() {
        return new SampleWindow(this);
    }

    private short[] toArray() {
        int len;
        short[] result;
        if (full) {
            len = capacity;
            result = new short[capacity];
        } else {
            if (full)
                len = data.length;
            else
                len = cursor+1;

            result = new short[len];
        }

        // Slots are copied in storage order starting at index 0, not starting at the cursor.
        if (len > 0) {
            for (int i = 0; i < result.length; i++) {
                result[i] = data[i];
            }

            return result;
        } else {
            return null;
        }
    }

    private void retreat() {
        cursor--;
        cursor = (cursor + data.length) % data.length;
    }

    private void advance() {
        cursor++;
        if (cursor >= data.length - 1) {
            full = true;
        }

        cursor = cursor % data.length;
    }

    private short[] getData() {
        return data;
    }

    private int getCapacity() {
        return data.length;
    }

    private int getSize() {
        // Until full is set, the size is cursor+1, so a fresh window with cursor 0 reports 1.
        return full ? data.length : cursor+1;
    }

    private void dump() {
        StringBuilder builder;
        for (int i = 0; i < data.length; i++) {
            builder = new StringBuilder();
            builder.append("data[").append(i).append("]=").append(data[i]);
        }

        builder = new StringBuilder();
        builder.append("point=").append(cursor);
    }

    public final short get(int offset) {
        // Example with capacity 5 and cursor 3: non-circular get(4) reads slot (3+4)%5 = 2, and
        // circular get(4) reads slot 4. A negative offset gives a negative index, which throws.
        int i = circular ? offset % capacity : (cursor + offset) % capacity;
        return data[i];
    }

    final void fill(short value) {
        // full is not cleared here, so a window that was full stays full after fill.
        synchronized (this) {
            for (int i = 0; i < data.length; i++)
                data[i] = value;

            cursor = 0;
        }
    }

    final short[] data;
    final short fillValue;
    int cursor = 0;
    boolean circular = true;
    /**
     * Fixed at construction and equal to data.length. get and toArray wrap by capacity, while push
     * and advance wrap by data.length.
     */
    int capacity = 0;
    boolean full = false;
}
