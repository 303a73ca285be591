package com.dallatec.view.session;

/**
 * One file of a finished recording (RecordResult.files): its record id, seconds, length in bytes,
 * start time in milliseconds and name.
 */
public class RecordFile {
    public long recordId;
    public int seconds;
    public long fileLength;
    public long startTimeMs;
    public String fileName;
}
