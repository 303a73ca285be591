package com.dallatec.reader.stream;

import java.io.ByteArrayOutputStream;

/**
 * Collects the values of one data type and packs them as one block of a record's data:
 * type byte, value-group count (2 bytes, high first), then the values, 2 bytes each, high first
 * (4 for ints). pack() empties the writer; with nothing collected it gives an empty array.
 */
class BlockWriter {
    public final byte typeCode;
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    private int count;

    BlockWriter(byte typeCode) {
        this.typeCode = typeCode;
    }

    final void putShort(short value) {
        body.write(value >> 8);
        body.write(value);
    }

    final void putInt(int value) {
        putShort((short) (value >> 16));
        putShort((short) value);
    }

    final void nextGroup() {
        count++;
    }

    public final synchronized byte[] pack() {
        if (count == 0) {
            return new byte[0];
        }
        byte[] values = body.toByteArray();
        byte[] block = new byte[values.length + 3];
        block[0] = typeCode;
        block[1] = (byte) (count >> 8);
        block[2] = (byte) count;
        System.arraycopy(values, 0, block, 3, values.length);
        body.reset();
        count = 0;
        return block;
    }
}
