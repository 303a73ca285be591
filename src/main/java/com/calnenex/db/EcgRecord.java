package com.calnenex.db;

import java.util.ArrayList;

/**
 * One ECG recording as stored in the ecgRecord table, with its ecgRecordItem files in items.
 * The fields carry the column names of Column2; the report values that have no column
 * (frames, end, bpmZones, rhythmCounts, reportLevel, dataType, folder) live only in memory.
 */
public class EcgRecord {
	public String id;
	public String deviceId;
	public String createRecordTime;
	public String duration;
	public String userId;
	public String size;
	public int sendStatus;
	public String sendTime;
	public String sendReply;
	public String fileUniqueId;
	public String averageHeartRate;
	public String normalRange;
	public String suspectedRisk;
	public String uploadTime;
	public String dataUrl;
	public int dataFileStatus;
	public String md5;
	public String serverFileId;
	public String diagnoseId;
	public boolean notFromServer;
	public String recordName;
	public String folder;
	public String frames;
	public String end;
	public int dataType;
	public int[] bpmZones;
	public int[] rhythmCounts;
	public int reportLevel;
	public ArrayList items = new ArrayList();

	/** The value of the column named key, or null for a name that is not a column. */
	public String findValue(String key) {
		return getValue(key);
	}

	public String getValue(String key) {
		if (Column2.ID.equals(key)) return id;
		if (Column2.DEVICE_ID.equals(key)) return deviceId;
		if (Column2.CREATE_RECORD_TIME.equals(key)) return createRecordTime;
		if (Column2.DURATION.equals(key)) return duration;
		if (Column2.USER_ID.equals(key)) return userId;
		if (Column2.SIZE.equals(key)) return size;
		if (Column2.SEND_STATUS.equals(key)) return "" + sendStatus;
		if (Column2.SEND_TIME.equals(key)) return sendTime;
		if (Column2.SEND_REPLY.equals(key)) return sendReply;
		if (Column2.FILE_UNIQUE_ID.equals(key)) return fileUniqueId;
		if (Column2.AVERAGE_HEART_RATE.equals(key)) return averageHeartRate;
		if (Column2.NORMAL_RANGE.equals(key)) return normalRange;
		if (Column2.SUSPECTED_RISK.equals(key)) return suspectedRisk;
		if (Column2.UPLOAD_TIME.equals(key)) return uploadTime;
		if (Column2.DATA_URL.equals(key)) return dataUrl;
		if (Column2.DATA_FILE_STATUS.equals(key)) return "" + dataFileStatus;
		if (Column2.MD5.equals(key)) return md5;
		if (Column2.SERVER_FILE_ID.equals(key)) return serverFileId;
		if (Column2.DIAGNOSE_ID.equals(key)) return diagnoseId;
		return null;
	}
}
