/*
 * Writes a single data file. createFile writes the RecordHeader bytes and then a placeholder short
 * for the index count. When indexExist is 1, it also reserves 3600 int slots and opens a side
 * ".index" file. writeData appends blocks, and writeIndex stores the current data position in the
 * side file. close seeks back, writes the count, copies the side file's bytes in after it and
 * deletes the side file. buildIndex does the same merge later, for a file whose ".index" file was
 * left on disk. createFile must come before any write, flush, close or sync.
 */
package com.dralafen;

import com.dallatec.reader.error.NoIndexFileException;
import com.dallatec.reader.error.UnknownFileException;
import com.dallatec.reader.error.UnknownVersionException;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;

/**
 * 该类用于将数据块写入数据文件. 文件头之后写入索引个数,
 * 需要索引时先预留索引区, 索引另写入 ".index" 文件, 关闭时追加到数据文件末尾
 *
 */
public final class DataRecorder  {
    public String tag;
    /** FileType label (main, trend, rr) that the owner gives this file. */
    public String type;
    /**
     * Filled once from config.channelIds in init. Duplicate ids collapse, and an empty id array
     * makes isAllowed return false for every id.
     */
    HashSet <Byte> allowedBytes = new HashSet<Byte>();
    RecordHeader config;// 基本配置的内容
    public BufferedFileWriter dataFile;
    /**
     * Starts at -1, so the count that close writes is one less than the number of writeIndex
     * calls. For example, three calls store 2.
     */
    short indexCount = -1;
    /**
     * Holds only the header length, which is the offset of the index-count short. writeData does
     * not change it.
     */
    long bytesWritten;
    BufferedFileWriter indexFile;

    public DataRecorder(RecordHeader config) {
        this.config = config;
        init();
    }

    // 将已存在的 index文件 合并写入源文件
    public static void buildIndex(String srcMedfile) throws UnknownFileException, UnknownVersionException,
            IOException, NoIndexFileException {
        File src = new File(srcMedfile);
        if (!src.exists()) {
            // This exception is thrown when the data file itself is missing, not only when the
            // index file is.
            throw new NoIndexFileException(src);
        }
        // Swaps the last extension for ".index", so "a/S1_main.MED" pairs with "a/S1_main.index".
        String indexName = srcMedfile.subSequence(0, srcMedfile.lastIndexOf('.')) + ".index";

        File indexFile = new File(indexName);
        if (!indexFile.exists()) {
            throw new NoIndexFileException(indexFile);
        }
        MedReader rd = new MedReader();
        rd.open(srcMedfile);
        int dataEnd = rd.dataLength;
        rd.release();
        long indexSize = indexFile.length();
        // Each entry is a 4-byte int, so a 400-byte index file gives 100. The division truncates,
        // and the result is narrowed to short.
        short indexCount = (short) (indexSize / 4);

        BufferedFileWriter bWriter = new BufferedFileWriter();
        bWriter.openFile(src);
        // dataLength, as read by MedReader, is taken as the spot for the count, and the index
        // bytes follow it.
        bWriter.seek(dataEnd);
        bWriter.writeShort(indexCount);

        int buffLength = 1024;
        BufferedFileWriter bReader = new BufferedFileWriter();
        bReader.openFile(indexFile);

        long idxLen = bReader.getLength();
        long readCount = 0;
        while (readCount < idxLen) {
            byte[] buff = new byte[buffLength];
            int readNum = bReader.read(buff);
            if (readNum == -1) {
                break;
            } else {
                readCount += readNum;
                bWriter.writeBytesUpTo(buff, readNum);
                bWriter.flush();
            }

        }

        bReader.release();
        // The index file is deleted only after all of its bytes have been copied and written out.
        bReader.delete();

        bWriter.release();

    }

    private void setTag(String s) {
        tag = s;
    }

    // 在构造函数中被调用
    private void init() {
        byte[]config1 = config.channelIds;
        for (int i = 0; i < config1.length; i++) {
            allowedBytes.add(config1[i]);
        }
    }

    private String getDataPath() {
        return dataFile.file.getAbsolutePath();
    }

    public final synchronized void flush() throws IOException  {
        dataFile.flush();
    }

    /**
     * 该方法将创建新的数据文件
     *
     *
     * @throws IOException
     */
    public final synchronized void createFile(String name) throws IOException {
System.out.println("createFile  --name="+name);
        dataFile = new BufferedFileWriter();
        dataFile.tag = tag + " main ";
       boolean createok =  dataFile.createFile(name + ".MED"); // 只创建文件
System.out.println("createFile  --createok="+createok);
        dataFile.open();
        byte[] segmentBase = config.toBytes();
        dataFile.writeBytes(segmentBase);
        // Remembers where the count placeholder sits, so close can seek back and overwrite it.
        bytesWritten = segmentBase.length;
        dataFile.writePlaceholderShort();// 占位short

        if (this.config.indexExist == 1) {
            // Reserves 3600 four-byte slots, 14400 bytes, right after the count. close later fills
            // this area from the index file.
            for (long i = 0; i < 3600; i++) {
                dataFile.writePlaceholderInt();
            }
            indexFile = new BufferedFileWriter();

            indexFile.tag = tag + " index ";
            indexFile.createFile(name + ".index");
            indexFile.open();
        }
        dataFile.flush();

    }

    // 索引项最高位的标记
    static final int  FLAG_INDEX_MASK=0x80000000 ;
    /**
     *
     * @throws IOException
     */
    public final synchronized void writeIndex(boolean isIndexed) throws IOException {
        if(this.indexFile!=null) {
            // The position is narrowed to int. Setting the top bit turns position 0x1000 into
            // 0x80001000, which is negative as an int, so flagged and plain entries stay apart
            // only while positions are below 2^31.
            int indexPos =(int)dataFile.getPosition();
            if(isIndexed) indexPos|= FLAG_INDEX_MASK ;
            indexFile.writeInt(indexPos);
        }
        // The count goes up even when there is no index file, and so no entry is written.
        indexCount++;
    }

    /**
     *
     * @param data
     * @throws IOException
     */
    public final synchronized void writeData( byte[] data) throws IOException {
        dataFile.writeBytes(data);
    }

    public final boolean isAllowed(byte dataId) {
        return (allowedBytes.contains(dataId));
    }

    /**
     *
     * @throws IOException
     */
    public final synchronized void close() throws IOException {
        // Releases and reopens the file, so it can seek back to the count placeholder behind the
        // data written so far.
        this.dataFile.release();

        dataFile.open();
        dataFile.seek(bytesWritten);
        // The index bytes copied next come right after this short, inside the area that createFile
        // reserved.
        dataFile.writeShort(indexCount);

        int buffLength = 1024;
        if (this.indexFile != null) {
            this.indexFile.release();
            this.indexFile.open();
            this.indexFile.seek(0);

            long idxLen = this.indexFile.getLength();
            long readCount = 0;
            while (readCount < idxLen) {
                byte[] buff = new byte[buffLength];
                int readNum = this.indexFile.read(buff);
                if (readNum == -1) {
                    break;
                } else {
                    readCount += readNum;
                    dataFile.writeBytesUpTo(buff, readNum);
                    dataFile.flush();
                }

            }

            this.indexFile.release();
            this.indexFile.delete();
            // Setting the field to null stops a second close or a sync from touching the deleted
            // index file.
            this.indexFile = null;
        }

        dataFile.release();

    }

    // 基础项
    public final  long getLength() {
        // Reads the file's size on disk through its File object.
        return this.dataFile.file.length();
    }

    /**
     *
     * @throws IOException
     */
    public final synchronized void sync() throws IOException {
        // Deletes the data file and any index file. Nothing is closed or merged first, and the
        // indexFile field is left set.
        dataFile.delete();
        if (this.indexFile != null) {
            this.indexFile.delete();
        }
    }


}
