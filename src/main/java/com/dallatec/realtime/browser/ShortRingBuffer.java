/*
 * Fixed-capacity ring of shorts. head marks the slot for the next write, and size counts the
 * stored values up to the capacity. Each write goes to head and then advances it, so once the ring
 * is full the oldest value is overwritten. getRecent returns the newest values, oldest first. The
 * copy constructor, the writers, clear, size, isFull and getRecent all lock on the buffer
 * instance, so a copy sees head and size as a writer left them.
 */
package com.dallatec.realtime.browser;

public class ShortRingBuffer {
    short[] buffer;
    int head = 0;
    int size = 0;
    final short emptyValue;

    public ShortRingBuffer(int capacity) {
        // Capacity must be positive, but this is checked only when assertions are enabled.
        assert capacity > 0;
        this.emptyValue = 0;
        buffer = new short[capacity];
        clear();
    }

    public ShortRingBuffer(ShortRingBuffer other) {
        assert other != null;

        synchronized (other) {
            buffer = other.copy();
            emptyValue = other.emptyValue;
            size = other.size;
            // An empty source starts the copy at head 0. Otherwise head is carried over, so
            // getRecent on the copy returns the same values.
            if (size == 0)
                head = 0;
            else
                head = other.head;
        }
    }

    private void addAll(short[] values) {
        synchronized (this) {
            for (int i = 0; i < values.length; i++) {
                buffer[head] = values[i];
                // size can exceed the capacity inside the loop and is capped after it. size() also
                // caps the value when it is read.
                size++;
                advance();
            }

            if (size > buffer.length)
                size = buffer.length;
        }
    }

    private boolean isEmptyValue(short value) {
        return value == emptyValue;
    }

    private short get(int offset) {
        // offset is relative to head: -1 reads the newest value and 0 reads the slot written next.
        // Adding the length keeps offsets down to -length non-negative.
        return buffer[(head + offset + buffer.length) % buffer.length];
    }

    private void push(short value) {
        synchronized (this) {
            buffer[head] = value;
            size++;
            if (size > buffer.length)
                size = buffer.length;
            advance();
        }
    }

    private short[] getLast(int count) {
        return getRecent(count);
    }

    private int getEmptyValue() {
        return emptyValue;
    }

    private int wrapIndex(int index) {
        return index % buffer.length;
    }

    private void clear() {
        synchronized (this) {
            for (int i = 0; i < buffer.length; i++)
                buffer[i] = 0;

            head = 0;
            size = 0;
        }
    }

    private short[] copy() {
        short[] result = new short[buffer.length];
        for (int i = 0; i < result.length; i++)
            result[i] = buffer[i];

        return result;
    }

    private void trim() {
        if (!isFull()) {
            synchronized (this) {
                int length = size();
                short[] trimmed = new short[length];
                // Keeps slots 0 to size-1 in storage order. head is not changed.
                System.arraycopy(buffer, 0, trimmed, 0, length);
                buffer = trimmed;
            }
        }
    }

    private void dump() {
        StringBuilder builder = new StringBuilder();
        builder.append("point=").append(head);
        builder.append(",len=").append(size);

        for (int i = 0; i < buffer.length; i++) {
            builder = new StringBuilder();
            builder.append("mdata[").append(i).append("]=").append(buffer[i]);
        }
    }

    private ShortRingBuffer duplicate() {
        return new ShortRingBuffer(this);
    }

    final void advance() {
        head++;
        // head wraps to 0 after the last slot; with length 5, head 4 becomes 0.
        head = (head + buffer.length) % buffer.length;
    }

    public final short[] getRecent(int count) {
        assert count > 0;
        short[] result = null;
        int start = 0;
        // start is 0 here, so this test only rejects a count larger than the capacity, and returns
        // null rather than a partial copy.
        if (start + count <= buffer.length) {
            synchronized (this) {
                count = Math.min(count, size());
                result = new short[count];
                // Example with length 5 after writing 1 to 7: buffer is [6,7,3,4,5] and head is 2.
                // getRecent(3) starts at (2-3+5)%5 = 4 and returns 5, 6, 7.
                start = (head - count + start + buffer.length) % buffer.length;

                for (int i = 0; i < count; ++i) {
                    result[i] = buffer[(start + i) % buffer.length];
                }

                return result;
            }
        } else {
            return null;
        }
    }

    public final int size() {
        synchronized (this) {
            // Reads size under the lock and never reports more than the capacity.
            return size > buffer.length ? buffer.length : size;
        }
    }

    final boolean isFull() {
        synchronized (this) {
            return size == buffer.length;
        }
    }
}
