/*
 * Reads binary values either from a file, through a read-only RandomAccessFile, or from an
 * in-memory stream, and exposes both through DataInput. Each constructor records the total length
 * and points input at the chosen source, and every read method delegates to input. In file mode
 * the position comes from the file pointer. In stream mode it is the length minus the bytes still
 * available.
 */
package com.dralafen;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public final class DataReader implements Closeable,DataInput{

    boolean fileMode = false;
    boolean opened = false;
    File file;
    RandomAccessFile randomAccess;
    DataInputStream stream;
    DataInput input;
    /**
     * Total bytes in the source, fixed at construction. In stream mode it is whatever available()
     * reported at that time.
     */
    long length;

    private DataReader(File file) throws IOException {
        super();
        fileMode = true;
        this.file = file;
        this.randomAccess = new RandomAccessFile(this.file, "r");
        this.input = this.randomAccess;
        this.length = this.randomAccess.length();
        opened = true;
    }

    /**
     * In stream mode this rewinds with reset and then skips forward. That reaches the absolute
     * position only when reset returns to the start, as it does for a ByteArrayInputStream that
     * was never marked.
     */
    private void seek(long position) throws IOException {
        if (fileMode) {
            if (randomAccess != null)
                randomAccess.seek(position);
        } else {
            if (stream != null) {
                stream.reset();
                stream.skip(position);
            }
        }
    }

    private long getLength() {
        return length;
    }

    private int remaining() throws IOException {
        return (int) (length - getPosition());
    }


    public DataReader(InputStream in) throws IOException {
        super();
        fileMode = false;
        this.stream = new DataInputStream(in);
        // The full length is taken from available(), which for a byte-array source is the array's
        // length.
        this.length = this.stream.available();
        this.input = this.stream;
        opened = true;
    }

    public DataReader(String path) throws IOException {
        this(new File(path));
    }

    public DataReader(byte[] data) throws IOException {
        this(new ByteArrayInputStream(data));
    }

    private void release() throws IOException {

        if (randomAccess != null)
            randomAccess.close();
        if (stream != null)
            stream.close();

        fileMode = false;
        opened = false;
        randomAccess = null;
        file = null;
        input = null;
        length = 0L;
        stream = null;

    }

    /**
     * Copies as many bytes as remain, up to the buffer size, and returns that count. Example:
     * length 10, position 6 and a buffer of 8 leave 4 remaining, so 4 bytes go through a temporary
     * array into the start of the buffer, 4 is returned and the rest of the buffer is untouched. A
     * null buffer returns 0.
     */
    public final int read(byte[] buffer) throws IOException {
        int length = 0;
        if (buffer != null) {
            length = buffer.length;
            int bytesRemaining = (int) (this.length - getPosition());
            if (bytesRemaining >= length) {
                readFully(buffer);
            } else {
                byte[] tmp = new byte[bytesRemaining];
                readFully(tmp);
                System.arraycopy(tmp, 0, buffer, 0, tmp.length);
                length = bytesRemaining;
            }
        }
        return length;
    }

    /**
     * Returns -1 once closed. Example in stream mode: a length of 100 with 30 bytes available
     * gives position 70.
     */
    public final long getPosition() throws IOException {
        long position = -1;

        if (fileMode) {
            if (randomAccess != null)
                position = randomAccess.getFilePointer();
        } else {
            if (stream != null)
                position = this.length - stream.available();
        }

        return position;
    }

    /**
     * Closes whichever source is set and clears all state. After this the read methods cannot
     * delegate, since input is null.
     */
    @Override
    public final void close() throws IOException {
        if (randomAccess != null)
            randomAccess.close();
        if (stream != null)
            stream.close();

        fileMode = false;
        opened = false;
        randomAccess = null;
        file = null;
        input = null;
        length = 0L;
        stream = null;

    }

    @Override
    public final boolean readBoolean() throws IOException {
        return input.readBoolean();
    }

    @Override
    public final byte readByte() throws IOException {
        return input.readByte();
    }

    @Override
    public final char readChar() throws IOException {
        return input.readChar();
    }

    @Override
    public final double readDouble() throws IOException {
        return input.readDouble();
    }

    @Override
    public final float readFloat() throws IOException {
        return input.readFloat();
    }

    @Override
    public final void readFully(byte[] buffer) throws IOException {
        input.readFully(buffer);
    }

    @Override
    public final void readFully(byte[] buffer, int offset, int count)
            throws IOException {
        input.readFully(buffer, offset, count);
    }

    @Override
    public final int readInt() throws IOException {
        return input.readInt();
    }

    @Override
    public final String readLine() throws IOException {
        return input.readLine();
    }

    @Override
    public final long readLong() throws IOException {
        return input.readLong();
    }

    @Override
    public final short readShort() throws IOException {
        return input.readShort();
    }

    @Override
    public final String readUTF() throws IOException {
        return input.readUTF();
    }

    @Override
    public final int readUnsignedByte() throws IOException {
        return input.readUnsignedByte();
    }

    @Override
    public final int readUnsignedShort() throws IOException {
        return input.readUnsignedShort();
    }

    /**
     * The source may skip fewer bytes than asked, and the value returned is the count actually
     * skipped.
     */
    @Override
    public final int skipBytes(int numBytes) throws IOException {
        return input.skipBytes(numBytes);
    }


}
