/*
 * Writes binary values either to an in-memory byte stream or to a read-write RandomAccessFile,
 * chosen by useMemory or useFile before writing. Both targets are held as the DataOutput output,
 * and each write method forwards to it only when it is set. Writes made before a target is chosen
 * are dropped silently.
 */
package com.dralafen;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class DataWriter implements Closeable, DataOutput {


    /**
     * Codes stored in mode; the value stays MODE_NONE until a target is chosen.
     */
    static final int MODE_NONE = -1, MODE_FILE = 1, MODE_MEMORY = 2;
    private DataOutput output;
    private RandomAccessFile file;
    private DataOutputStream stream;
    private int mode = MODE_NONE;


    /**
     * Replaces the output target without closing an earlier file, and close later closes both
     * fields if both were set.
     */
    public void useMemory() {
        stream = new DataOutputStream(new ByteArrayOutputStream());
        output = stream;
        mode = MODE_MEMORY;
    }

    /**
     * Opens the file for reading and writing, creating it if needed, with the pointer at offset 0.
     * Writes therefore overwrite existing bytes from the start instead of appending.
     */
    public void useFile(String absolutePath) throws FileNotFoundException {
        File f = new File(absolutePath);
        file = new RandomAccessFile(f, "rw");
        output = file;
        mode = MODE_FILE;
    }

    /**
     * Fields are not cleared after closing. A RandomAccessFile then rejects further writes with an
     * IOException, while a ByteArrayOutputStream ignores close.
     */
    @Override
    public final void close() throws IOException {
        if (stream != null) {
            stream.close();
        }
        if (file != null) {
            file.close();
        }
    }

    @Override
    public final void write(int oneByte) throws IOException {
        if (output != null) {
            output.write(oneByte);
        }
    }

    @Override
    public final void write(byte[] buffer) throws IOException {
        if (output != null) {
            output.write(buffer);
        }
    }

    @Override
    public final void write(byte[] buffer, int offset, int count)
            throws IOException {
        if (output != null) {
            output.write(buffer, offset, count);
        }
    }

    @Override
    public final void writeBoolean(boolean val) throws IOException {
        if (output != null) {
            output.writeBoolean(val);
        }
    }

    @Override
    public final void writeByte(int val) throws IOException {
        if (output != null) {
            output.writeByte(val);
        }
    }

    /**
     * Writes only the low byte of each char, as DataOutput.writeBytes specifies.
     */
    @Override
    public final void writeBytes(String str) throws IOException {
        if (output != null) {
            output.writeBytes(str);
        }
    }

    @Override
    public final void writeChar(int val) throws IOException {
        if (output != null) {
            output.writeChar(val);
        }
    }

    @Override
    public final void writeChars(String str) throws IOException {
        if (output != null) {
            output.writeChars(str);
        }
    }

    @Override
    public final void writeDouble(double val) throws IOException {
        if (output != null) {
            output.writeDouble(val);
        }
    }

    @Override
    public final void writeFloat(float val) throws IOException {
        if (output != null) {
            output.writeFloat(val);
        }
    }

    @Override
    public final void writeInt(int val) throws IOException {
        if (output != null) {
            output.writeInt(val);
        }
    }

    @Override
    public final void writeLong(long val) throws IOException {
        if (output != null) {
            output.writeLong(val);
        }
    }

    @Override
    public final void writeShort(int val) throws IOException {
        if (output != null) {
            output.writeShort(val);
        }
    }

    @Override
    public final void writeUTF(String str) throws IOException {
        if (output != null) {
            output.writeUTF(str);
        }
    }


}
