/*
 * Writes to a file through a read-write RandomAccessFile. Byte-array and single-byte writes are
 * collected in an in-memory buffer, while int, short, seek and read calls go straight to the file.
 * Callers set the file with openFile, or with createFile and then open, write, and finish with
 * release. Buffered bytes reach the file only on flush, at the file pointer current at that
 * moment, so direct writes made before a flush land ahead of them. Buffer work locks on the
 * buffer, and file work locks on the RandomAccessFile.
 */
package com.dralafen;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class BufferedFileWriter {

    /**
     * Starting capacity of the in-memory buffer, not a flush threshold: the ByteArrayOutputStream
     * grows past it as needed.
     */
    public static final int BUFFER_SIZE = 8192;
    public File file;
    ByteArrayOutputStream buffer;
    DataOutputStream bufferStream;
    RandomAccessFile randomAccess;
    String tag = "Writer";
    Callback2 listener;


    private void writeBufferedByte(byte b) throws IOException {
        if (isOpen()) {
            synchronized (buffer){
                bufferStream.write(b);
            }
        }
    }

    private void setListener(Callback2 listener) {
        this.listener = listener;
    }

    private void setTag(String tag) {
        this.tag = tag;
    }

    private String getPath() {
        String path = file.getAbsolutePath();

        return path;
    }

    /**
     * Open means both the file handle and the buffer exist. When this is false, every write and
     * read below does nothing, and the read and position queries return -1.
     */
    private synchronized boolean isOpen() {
        return randomAccess != null && buffer != null;
    }

    private long getFileLength() {
        return file.length();
    }

    /**
     * A repeat call while open keeps the existing handles, so buffered bytes are kept. The file
     * field must already be set before the first call.
     */
    final synchronized void open() throws FileNotFoundException {
        if (!isOpen()) {
            randomAccess = new RandomAccessFile(file, "rw");
            buffer = new ByteArrayOutputStream(BUFFER_SIZE);
            bufferStream = new DataOutputStream(buffer);
        }
    }

    public final void writeInt(int data) throws IOException {
        if (isOpen()) {
            synchronized (randomAccess) {
                randomAccess.writeInt(data);
            }
        }
    }

    public final void seek(long position) throws IOException {
        if (isOpen()) {
            synchronized (randomAccess) {
                randomAccess.seek(position);
            }
        }
    }

    final synchronized void openFile(File fp) throws FileNotFoundException {
        this.file = fp;
        open();
    }

    public final void writeShort(short data) throws IOException {
        if (isOpen()) {
            synchronized (randomAccess) {
                randomAccess.writeShort(data);
            }
        }
    }

    public final void writeBytes(byte[] data) throws IOException {
        if (data != null) {
            writeBytesUpTo(data, data.length);
        }
    }

    public final void writeBytesUpTo(byte[] data, int length)
            throws IOException {
        if (isOpen()) {
            synchronized (buffer) {
                bufferStream.write(data, 0, length);
            }
        }
    }

    /**
     * Only sets the file and creates it on disk, so open still has to be called. Returns false
     * when the path already exists, as File.createNewFile does.
     */
    final boolean createFile(String path) throws IOException {
        file = new File(path);
        return file.createNewFile();
    }

    /**
     * Reads from the current file pointer, not from the buffer, so bytes not yet flushed are not
     * seen.
     */
    public final int read(byte[] buffer) throws IOException {
        int len = -1;
        if (isOpen()) {
            synchronized (randomAccess) {
                len = randomAccess.read(buffer);
            }
        }
        return len;
    }

    /**
     * Flushes before closing so buffered bytes are written. Nulling the fields makes later calls
     * see a closed writer and lets open start over.
     */
    final synchronized void release() throws IOException {
        if (isOpen()) {
            flush();
            randomAccess.close();
            randomAccess = null;
            bufferStream.close();
            bufferStream = null;
            buffer.close();
            buffer = null;
        }
    }

    public final void writePlaceholderInt() throws IOException {
        bufferStream.writeInt(0);
    }

    public final void writePlaceholderShort() throws IOException {
        bufferStream.writeShort(0);
    }

    /**
     * Copies and empties the buffer under its own lock, then writes the copy under the file lock,
     * so writers can keep filling the buffer during the disk write. An empty buffer gives a
     * zero-length array, and nothing is written.
     */
    public final void flush() throws IOException {
        if (isOpen()) {
            byte[] data;
            synchronized (buffer){
                data = buffer.toByteArray();
                buffer.reset();
            }
            if (data != null) {
                synchronized (randomAccess) {
                        randomAccess.write(data);
                }
            }

        }
    }

    public final long getPosition() throws IOException {
        long pos = -1;
        if (isOpen()) {
            synchronized (randomAccess) {
                pos = randomAccess.getFilePointer();
            }

        }
        return pos;
    }

    public final boolean delete() throws IOException {
        if (isOpen()) {
            release();
        }
        return file.delete();
    }

    public final long getLength() throws IOException {
        long l = -1;
        if (isOpen()) {
            synchronized (randomAccess) {
                l = randomAccess.length();
            }

        }
        return l;
    }

}
