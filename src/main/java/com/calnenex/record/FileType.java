package com.calnenex.record;

/**
 * String labels stored in DataRecorder.tag; RecordFile uses MAIN and TREND.
 */
public interface FileType {
    public static final String RR = "rr";
    public static final String MAIN = "main";
    public static final String TREND = "trend";
}
