/*
 * Manages one recording as a pair of DataRecorder files: a main file whose header lists every type
 * given at creation, and an optional trend file listing only types with byte0 above 20.
 * createRecord must run first; it builds both headers, creates the files and writes their index.
 * After that, writeBlock routes data by each recorder's isAllowed, flush pushes buffered data, and
 * save also rewrites the index. trendEnabled guards the trend step in writing, flushing, indexing
 * and finishing, so switching it on after a record was built without trend would reach an
 * uncreated trendFile.
 */
package com.calnenex.record;

import com.dralafen.ByteRecord;
import com.dralafen.DataRecorder;
import com.dralafen.HeaderEditor;
import com.dralafen.RecordHeader;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

public final class RecordFile {
    public long startTime;
    private long duration;
    private byte[] header;
    public String fileTag;
    private String namePrefix;
    public DataRecorder mainFile;
    public DataRecorder trendFile;
    /**
     * Set by markChanged and passed to writeIndex on the next save or writeChanges, which then
     * reset it to false.
     */
    public boolean changed = false;
    public boolean trendEnabled = true;

    /**
     * Sets trendEnabled before createRecord, which reads it to decide whether a trend file is
     * built.
     */
    private RecordFile(boolean enableTrend) {
        trendEnabled = enableTrend;
    }

    /**
     * The int type id is narrowed to a byte, so 300 is checked as 44. Each recorder decides on its
     * own, so a block may land in main, trend, both or neither.
     */
    private void writeBlock(int i, byte[] data) throws IOException {
        if (mainFile.isAllowed((byte) i)) {
            this.mainFile.writeData(data);
        }
        if (this.trendEnabled && this.trendFile.isAllowed((byte) i)) {
            this.trendFile.writeData(data);
        }
    }

    private void setStartTime(long l) {
        this.startTime = l;
    }

    public RecordFile() {
    }

    /**
     * Puts the four ByteRecords in the order timeLong, activity, trend, ecg, which is the order
     * createRecord adds them to each header; log becomes the extension info.
     */
    private void createRecordWithTypes(long startTime,
                                       String namePrefix, String fileTag, long duration,
                                       byte[] deviceModelNum,
                                       byte requestType, ByteRecord timeLong,
                                       ByteRecord ecg,
                                       ByteRecord trend, ByteRecord activity,
                                       byte[] log) throws IOException,
            IllegalArgumentException {
        LinkedList infoTypes = new LinkedList();
        infoTypes.add(timeLong);
        infoTypes.add(activity);
        infoTypes.add(trend);
        infoTypes.add(ecg);

        this.createRecord(startTime, namePrefix, fileTag, duration,
                deviceModelNum, requestType, infoTypes, log);
    }

    private void setFileTag(String tag) {
        this.fileTag = tag;
    }

    private void setTrendEnabled(boolean enable) {
        trendEnabled = enable;
    }

    private void setHeader(byte[] header) {
        this.header = header;
    }

    private void setDuration(long duration) {
        this.duration = duration;
    }

    private void setNamePrefix(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    // ------------------
    // getters
    // -------------------
    private byte[] getHeader() {
        return this.header;
    }

    private long getStartTime() {
        return this.startTime;
    }

    private long getDuration() {
        return this.duration;
    }

    private String getFileTag() {
        return this.fileTag;
    }

    private String getTrendPath() {
        if (trendFile == null) {
            return null;
        } else {
            return this.trendFile.dataFile.file.getAbsolutePath();
        }
    }

    private String getNamePrefix() {
        return this.namePrefix;
    }

    // ------------------
    // save functions
    // -------------------
    private void commit() throws IOException {
        this.flush();
        this.mainFile.close();
        if (trendEnabled) {
            this.trendFile.close();
        }
    }

    private void discard() throws IOException {
        this.flush();
        this.mainFile.sync();
        if (trendEnabled) {
            this.trendFile.sync();
        }
    }

    /**
     * Passes the current changed flag to each writeIndex, then clears it, so a second call without
     * markChanged passes false; unlike save, it does not flush.
     */
    private void writeChanges() throws IOException {
        mainFile.writeIndex(changed);
        if (trendEnabled) {
            trendFile.writeIndex(changed);
        }
        changed = false;
    }

    private void markChanged() {
        this.changed = true;
    }

    /**
     * Sums File.length of the data files, so 1000 main bytes plus 250 trend bytes gives 1250; with
     * trend off, only the main length counts.
     */
    public long getTotalSize() {
        if (trendEnabled) {
            return this.mainFile.dataFile.file.length() + this.trendFile.dataFile.file.length();
        } else {
            return this.mainFile.dataFile.file.length();
        }
    }

    /**
     * Flushes first, then indexes with the changed flag and resets it, so back-to-back saves pass
     * true at most once.
     */
    public void save() throws IOException {
        flush();
        mainFile.writeIndex(changed);
        if (trendEnabled) {
            trendFile.writeIndex(changed);
        }
        changed = false;
    }

    public void flush() throws IOException {
        this.mainFile.flush();
        if (trendEnabled) {
            trendFile.flush();
        }
    }

    public String getMainPath() {
        if (mainFile == null) {
            return null;
        } else {
            return this.mainFile.dataFile.file.getAbsolutePath();
        }
    }

    /**
     * Builds both headers from the same arguments and creates files named namePrefix + fileTag +
     * "_main.MED" or "_trend.MED" (DataRecorder adds the extension), so "p" + "01" gives
     * "p01_main.MED". Every path ends with save(), so a new file has its index written at once.
     */
    public void createRecord(long startTime, String namePrefix,
                             String fileTag, long duration, byte[] header,
                             byte serialGroupId, LinkedList basicInfoTypes, byte[] info)
            throws IOException, IllegalArgumentException {
        // Metadata is stored first, so the getters reflect this call even if header or file
        // creation later throws.
        this.setHeader(header);
        this.setStartTime(startTime);
        this.setDuration(duration);
        this.setFileTag(fileTag);
        this.setNamePrefix(namePrefix);

        RecordHeader mainHeader = new RecordHeader("MED".getBytes(),
                (byte) 1, header, startTime, duration, serialGroupId);
        // Every element goes into the main header in list order and must be a ByteRecord, or the
        // cast throws.
        for (Object obj : basicInfoTypes) {
            ByteRecord type = (ByteRecord) obj;
            HeaderEditor.addTypeInfo(mainHeader, type);
            new StringBuilder()
                    .append("---createRecord--- type.id:").append(type.byte0)
                    .append(",type.sample:").append(type.byte2).toString();
        }
        new StringBuilder()
                .append("---createRecord--- mainheader:")
                .append(mainHeader.toString()).toString();

        HeaderEditor.applyExtension(mainHeader, info);
        this.mainFile = new DataRecorder(mainHeader);
        mainFile.type = FileType.MAIN;
        this.mainFile.createFile(namePrefix + fileTag + "_main");

        // trend
        if (!trendEnabled) {
            // Only the main file is created and indexed; trendFile is left as it was.
            this.save();
            return;
        }

        RecordHeader trendHeader = new RecordHeader("MED".getBytes(),
                (byte) 1, header, startTime, duration, serialGroupId);
        Iterator it = basicInfoTypes.iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            ByteRecord type = (ByteRecord) obj;
            // Only types with byte0 above 20 enter the trend header: 21 is kept, while 20 and
            // below are not.
            if (type.byte0 > 20) {
                HeaderEditor.addTypeInfo(trendHeader, type);
            }
        }
        HeaderEditor.applyExtension(trendHeader, info);

        this.trendFile = new DataRecorder(trendHeader);
        trendFile.type = FileType.TREND;
        // Created after the main file, so if this throws, the main file exists but neither index
        // is written, since the save below is skipped.
        this.trendFile.createFile(namePrefix + fileTag + "_trend");

        this.save();
    }
}
