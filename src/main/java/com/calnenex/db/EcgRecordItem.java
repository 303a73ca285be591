package com.calnenex.db;

/**
 * One file of a recording: a row of ecgRecordItem. fileName is the base name of the file pair
 * (&lt;fileName&gt;_main.MED / _trend.MED), fileTime its start time as yyyyMMddHHmmss.
 */
public class EcgRecordItem {
	public String id;
	public String recordId;
	public String fileName;
	public String fileTime;
	public int fileNum;
}
