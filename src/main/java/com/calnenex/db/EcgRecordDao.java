/*
 * Reads and writes EcgRecord rows in the ecgRecord table and EcgRecordItem rows in ecgRecordItem
 * through one DatabaseManager created by the constructor. Each item points to its record by
 * storing the record's _id in recordId. Each read builds a record from a cursor row, derives
 * recordName from createRecordTime and fileUniqueId, then runs a second query to load that
 * record's items sorted by fileNum. All public methods are synchronized on the DAO instance, so
 * calls through one instance do not overlap.
 */
package com.calnenex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public final class EcgRecordDao {

	/**
	 * If opening the database throws, the exception is printed and manager stays null.
	 */
	public EcgRecordDao(Context context) {
		this.context = context;
		try {
			if (manager == null) {
				manager = new DatabaseManager(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private EcgRecordDao(Context context, String password) {
		this.context = context;
		try {
			if (manager == null) {
				manager = new DatabaseManager(context, password);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Context context;
	/**
	 * Public, so other code can reach the same database handle that this DAO uses.
	 */
	public DatabaseManager manager = null;

	/**
	 * Returns null for a null record; otherwise delegates to EcgRecord.findValue.
	 */
	private static String findValueOf(EcgRecord record, String key) {
		return record == null ? null : record.findValue(key);
	}

	/**
	 * Returns null for a null record; otherwise delegates to EcgRecord.getValue.
	 */
	private static String getValueOf(EcgRecord record, String key) {
		return record == null ? null : record.getValue(key);
	}

	private DatabaseManager getConnection() {
		return this.manager;
	}

	/**
	 * Creates an unencrypted manager only when none exists; a failure is printed and leaves
	 * manager null.
	 */
	private void ensureConnection() {
		try {
			if (manager == null) {
				manager = new DatabaseManager(this.context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param entity
	 * @return inserted entity ,null if insert failed
	 */
	public final synchronized EcgRecord insertRecord(EcgRecord entity) {
		// The caller's object itself is filled in and returned, not a copy.
		EcgRecord record = entity;
		ContentValues values = new ContentValues();
		// sendStatus is not written here, so that column gets its value only from updateRecord.
		values.put(Column2.DEVICE_ID, entity.deviceId);
		values.put(Column2.CREATE_RECORD_TIME, entity.createRecordTime);
		values.put(Column2.DURATION, entity.duration);
		values.put(Column2.USER_ID, entity.userId);
		values.put(Column2.SIZE, entity.size);
		values.put(Column2.SEND_TIME, entity.sendTime);
		values.put(Column2.SEND_REPLY, entity.sendReply);
		values.put(Column2.FILE_UNIQUE_ID, entity.fileUniqueId);
		values.put(Column2.AVERAGE_HEART_RATE, entity.averageHeartRate);
		values.put(Column2.NORMAL_RANGE, entity.normalRange);
		values.put(Column2.SUSPECTED_RISK, entity.suspectedRisk);
		values.put(Column2.UPLOAD_TIME, entity.uploadTime);
		values.put(Column2.DATA_URL, entity.dataUrl);
		values.put(Column2.DATA_FILE_STATUS, entity.dataFileStatus);
		values.put(Column2.MD5, entity.md5);
		values.put(Column2.SERVER_FILE_ID, entity.serverFileId);

		values.put(Column2.DIAGNOSE_ID, entity.diagnoseId);
		// Always 1, whatever entity.notFromServer holds, so reading the row back gives
		// notFromServer = false.
		values.put(Column2.IS_FROM_SERVER, 1);
		// A failed insert returns -1, and the method then returns null without setting id or
		// recordName.
		int id = (int) manager.insertRow("ecgRecord", values);
		if (id == -1) {
			return null;
		}
		record.id = String.valueOf(id);
		// Built the same way as in every read: the time formatted by TextUtils2.formatTime in mode
		// 2, a dash, then fileUniqueId, e.g. a fileUniqueId of "abc" gives "<formatted time>-abc".
		record.recordName = TextUtils2.formatTime(record.createRecordTime, 2) + "-" + record.fileUniqueId;
		return record;
	}

	/**
	 * A fresh EcgRecord is always returned: with no match it keeps default field values, and with
	 * several matches each row overwrites the last, so the final row wins.
	 */
	private synchronized EcgRecord findRecordByFileId(String ecgFileId) {
		EcgRecord record = new EcgRecord();
		DatabaseManager manager = this.manager;
		Cursor c = manager.database.query("ecgRecord", null, "fileUniqueId=? ",
				new String[] { ecgFileId }, null, null, null);
		while (c.moveToNext()) {
			record.id = c.getInt(c.getColumnIndex(Column2.ID)) + "";
			record.deviceId = c.getString(c.getColumnIndex(Column2.DEVICE_ID));
			record.createRecordTime = c.getString(c.getColumnIndex(Column2.CREATE_RECORD_TIME));
			record.duration = c.getString(c.getColumnIndex(Column2.DURATION));
			record.userId = c.getString(c.getColumnIndex(Column2.USER_ID));
			record.size = c.getString(c.getColumnIndex(Column2.SIZE));
			record.sendStatus = c.getInt(c.getColumnIndex(Column2.SEND_STATUS));
			record.sendTime = c.getString(c.getColumnIndex(Column2.SEND_TIME));
			record.sendReply = c.getString(c.getColumnIndex(Column2.SEND_REPLY));
			record.fileUniqueId = c.getString(c.getColumnIndex(Column2.FILE_UNIQUE_ID));
			record.averageHeartRate = c.getString(c.getColumnIndex(Column2.AVERAGE_HEART_RATE));
			record.normalRange = c.getString(c.getColumnIndex(Column2.NORMAL_RANGE));
			record.suspectedRisk = c.getString(c.getColumnIndex(Column2.SUSPECTED_RISK));
			record.uploadTime = c.getString(c.getColumnIndex(Column2.UPLOAD_TIME));
			record.dataUrl = c.getString(c.getColumnIndex(Column2.DATA_URL));
			record.dataFileStatus = c.getInt(c.getColumnIndex(Column2.DATA_FILE_STATUS));
			record.md5 = c.getString(c.getColumnIndex(Column2.MD5));
			record.serverFileId = c.getString(c.getColumnIndex(Column2.SERVER_FILE_ID));
			record.diagnoseId = c.getString(c.getColumnIndex(Column2.DIAGNOSE_ID));
			// 0 means not from the server; 1, which insertRecord writes, and any other value mean
			// it is from the server.
			if (c.getInt(c.getColumnIndex(Column2.IS_FROM_SERVER)) == 0) {
				record.notFromServer = true;
			} else {
				record.notFromServer = false;
			}
			record.recordName = TextUtils2.formatTime(record.createRecordTime, 2) + "-" + record.fileUniqueId;
			// Items are fetched with a second query while this cursor is still open.
			record.items = queryRecordItems(record.id);

		}
		c.close();
		return record;

	}

	/**
	 * The insert's return value is ignored. recordId must be the owning record's _id string, or
	 * queryRecordItems and deleteRecordsById will not find the item.
	 */
	public final synchronized void insertRecordItem(EcgRecordItem ecgRecordItem) {
		ContentValues values = new ContentValues();
		values.put(Column2.ITEM_RECORD_ID, ecgRecordItem.recordId);
		values.put(Column2.ITEM_FILE_NAME, ecgRecordItem.fileName);
		values.put(Column2.ITEM_FILE_TIME, ecgRecordItem.fileTime);
		values.put(Column2.ITEM_FILE_NUM, ecgRecordItem.fileNum);
		manager.insertRow("ecgRecordItem", values);
	}

	@SuppressWarnings("rawtypes")
	private ArrayList queryRecordItems(String ecgRecordId) {
		ArrayList itemList = new ArrayList();
		String sql = "select * from ecgRecordItem where " + Column2.ITEM_RECORD_ID
				+ " = " + ecgRecordId + " order by " + Column2.ITEM_FILE_NUM + " asc";
		Cursor cursor = manager.rawQuery(sql);
		while (cursor.moveToNext()) {
			EcgRecordItem item = new EcgRecordItem();
			item.id = cursor.getInt(cursor.getColumnIndex(Column2.ID)) + "";
			item.recordId = cursor.getString(cursor.getColumnIndex(Column2.ITEM_RECORD_ID));
			item.fileName = cursor.getString(cursor.getColumnIndex(Column2.ITEM_FILE_NAME));
			item.fileTime = cursor.getString(cursor.getColumnIndex(Column2.ITEM_FILE_TIME));
			item.fileNum = cursor.getInt(cursor.getColumnIndex(Column2.ITEM_FILE_NUM));
			itemList.add(item);
		}
		cursor.close();
		return itemList;
	}

	@SuppressWarnings("rawtypes")
	public final synchronized ArrayList getAllRecordsAsc() {
		return queryAllRecords("asc");
	}

	@SuppressWarnings("rawtypes")
	public final synchronized ArrayList getAllRecordsDesc() {
		return queryAllRecords("desc");
	}

	@SuppressWarnings("rawtypes")
	private synchronized ArrayList queryAllRecords(String seq) {
		ArrayList recordList = new ArrayList();
		String sql = "select * from ecgRecord order by " + Column2.CREATE_RECORD_TIME + " " + seq + ";";
		Cursor c = manager.rawQuery(sql);
		while (c.moveToNext()) {
			EcgRecord record = new EcgRecord();

			record.id = c.getInt(c.getColumnIndex(Column2.ID)) + "";
			record.deviceId = c.getString(c.getColumnIndex(Column2.DEVICE_ID));
			record.createRecordTime = c.getString(c.getColumnIndex(Column2.CREATE_RECORD_TIME));
			record.duration = c.getString(c.getColumnIndex(Column2.DURATION));
			record.userId = c.getString(c.getColumnIndex(Column2.USER_ID));
			record.size = c.getString(c.getColumnIndex(Column2.SIZE));
			record.sendStatus = c.getInt(c.getColumnIndex(Column2.SEND_STATUS));
			record.sendTime = c.getString(c.getColumnIndex(Column2.SEND_TIME));
			record.sendReply = c.getString(c.getColumnIndex(Column2.SEND_REPLY));
			record.fileUniqueId = c.getString(c.getColumnIndex(Column2.FILE_UNIQUE_ID));
			record.averageHeartRate = c.getString(c.getColumnIndex(Column2.AVERAGE_HEART_RATE));
			record.normalRange = c.getString(c.getColumnIndex(Column2.NORMAL_RANGE));
			record.suspectedRisk = c.getString(c.getColumnIndex(Column2.SUSPECTED_RISK));
			record.uploadTime = c.getString(c.getColumnIndex(Column2.UPLOAD_TIME));
			record.dataUrl = c.getString(c.getColumnIndex(Column2.DATA_URL));
			record.dataFileStatus = c.getInt(c.getColumnIndex(Column2.DATA_FILE_STATUS));
			record.md5 = c.getString(c.getColumnIndex(Column2.MD5));
			record.serverFileId = c.getString(c.getColumnIndex(Column2.SERVER_FILE_ID));
			record.diagnoseId = c.getString(c.getColumnIndex(Column2.DIAGNOSE_ID));
			if (c.getInt(c.getColumnIndex(Column2.IS_FROM_SERVER)) == 0) {
				record.notFromServer = true;
			} else {
				record.notFromServer = false;
			}
			record.recordName = TextUtils2.formatTime(record.createRecordTime, 2) + "-" + record.fileUniqueId;
			record.items = queryRecordItems(record.id);

			recordList.add(record);

		}
		c.close();
		return recordList;
	}

	@SuppressWarnings("rawtypes")
	public final synchronized ArrayList findRecordsByUser(String userId) {
		ArrayList recordList = new ArrayList();
		if (userId != null && !"".equals(userId)) {
			String sql = "select * from ecgRecord where " + Column2.USER_ID
					+ " = ? order by " + Column2.CREATE_RECORD_TIME + " desc;";
			Cursor c = manager.database.rawQuery(sql, new String[] { userId });
			while (c.moveToNext()) {
				EcgRecord record = new EcgRecord();
				record.id = c.getInt(c.getColumnIndex(Column2.ID)) + "";
				record.deviceId = c.getString(c.getColumnIndex(Column2.DEVICE_ID));
				record.createRecordTime = c.getString(c.getColumnIndex(Column2.CREATE_RECORD_TIME));
				record.duration = c.getString(c.getColumnIndex(Column2.DURATION));
				record.userId = c.getString(c.getColumnIndex(Column2.USER_ID));
				record.size = c.getString(c.getColumnIndex(Column2.SIZE));
				record.sendStatus = c.getInt(c.getColumnIndex(Column2.SEND_STATUS));
				record.sendTime = c.getString(c.getColumnIndex(Column2.SEND_TIME));
				record.sendReply = c.getString(c.getColumnIndex(Column2.SEND_REPLY));
				record.fileUniqueId = c.getString(c.getColumnIndex(Column2.FILE_UNIQUE_ID));
				record.averageHeartRate = c.getString(c.getColumnIndex(Column2.AVERAGE_HEART_RATE));
				record.normalRange = c.getString(c.getColumnIndex(Column2.NORMAL_RANGE));
				record.suspectedRisk = c.getString(c.getColumnIndex(Column2.SUSPECTED_RISK));
				record.uploadTime = c.getString(c.getColumnIndex(Column2.UPLOAD_TIME));
				record.dataUrl = c.getString(c.getColumnIndex(Column2.DATA_URL));
				record.dataFileStatus = c.getInt(c.getColumnIndex(Column2.DATA_FILE_STATUS));
				record.md5 = c.getString(c.getColumnIndex(Column2.MD5));
				record.serverFileId = c.getString(c.getColumnIndex(Column2.SERVER_FILE_ID));
				record.diagnoseId = c.getString(c.getColumnIndex(Column2.DIAGNOSE_ID));

				if (c.getInt(c.getColumnIndex(Column2.IS_FROM_SERVER)) == 0) {
					record.notFromServer = true;
				} else {
					record.notFromServer = false;
				}
				record.recordName = TextUtils2.formatTime(record.createRecordTime, 2) + "-" + record.fileUniqueId;
				record.items = queryRecordItems(record.id);

				recordList.add(record);

			}
			c.close();
		}
		return recordList;

	}

	@SuppressWarnings("rawtypes")
	public final synchronized ArrayList findCompletedRecordsByUser(String userId) {
		ArrayList recordList = new ArrayList();
		if (userId != null && !"".equals(userId)) {
			String sql = "select * from ecgRecord where " + Column2.USER_ID
					+ " = ?"
					+ " and (dataFileStatus >= 22 and dataFileStatus <= 40)"
					+ " order by " + Column2.CREATE_RECORD_TIME + " desc;";
			Cursor c = manager.database.rawQuery(sql, new String[] { userId });
			while (c.moveToNext()) {
				EcgRecord record = new EcgRecord();
				record.id = c.getInt(c.getColumnIndex(Column2.ID)) + "";
				record.deviceId = c.getString(c.getColumnIndex(Column2.DEVICE_ID));
				record.createRecordTime = c.getString(c.getColumnIndex(Column2.CREATE_RECORD_TIME));
				record.duration = c.getString(c.getColumnIndex(Column2.DURATION));
				record.userId = c.getString(c.getColumnIndex(Column2.USER_ID));
				record.size = c.getString(c.getColumnIndex(Column2.SIZE));
				record.sendStatus = c.getInt(c.getColumnIndex(Column2.SEND_STATUS));
				record.sendTime = c.getString(c.getColumnIndex(Column2.SEND_TIME));
				record.sendReply = c.getString(c.getColumnIndex(Column2.SEND_REPLY));
				record.fileUniqueId = c.getString(c.getColumnIndex(Column2.FILE_UNIQUE_ID));
				record.averageHeartRate = c.getString(c.getColumnIndex(Column2.AVERAGE_HEART_RATE));
				record.normalRange = c.getString(c.getColumnIndex(Column2.NORMAL_RANGE));
				record.suspectedRisk = c.getString(c.getColumnIndex(Column2.SUSPECTED_RISK));
				record.uploadTime = c.getString(c.getColumnIndex(Column2.UPLOAD_TIME));
				record.dataUrl = c.getString(c.getColumnIndex(Column2.DATA_URL));
				record.dataFileStatus = c.getInt(c.getColumnIndex(Column2.DATA_FILE_STATUS));
				record.md5 = c.getString(c.getColumnIndex(Column2.MD5));
				record.serverFileId = c.getString(c.getColumnIndex(Column2.SERVER_FILE_ID));
				record.diagnoseId = c.getString(c.getColumnIndex(Column2.DIAGNOSE_ID));

				if (c.getInt(c.getColumnIndex(Column2.IS_FROM_SERVER)) == 0) {
					record.notFromServer = true;
				} else {
					record.notFromServer = false;
				}
				record.recordName = TextUtils2.formatTime(record.createRecordTime, 2) + "-" + record.fileUniqueId;
				record.items = queryRecordItems(record.id);

				recordList.add(record);

			}
			c.close();
		}
		return recordList;

	}

	/**
	 * Returns true as soon as one row has a null or empty userId; only the first row is looked at.
	 */
	private synchronized boolean hasRecordWithoutUser() {
		String sql = "select * from ecgRecord where (" + Column2.USER_ID + " is null" + " or " + Column2.USER_ID + "= \"\");";
		Cursor c = manager.rawQuery(sql);
		if (c.moveToNext()) {
			c.close();
			return true;
		}
		c.close();
		return false;
	}

	/**
	 * A field is skipped only when it equals ""; a null field is not equal to "", so it is written
	 * and sets the column to NULL. For example, deviceId "" leaves the stored value alone, while
	 * deviceId null clears it. The row is matched by entity.id, which must hold the _id string.
	 */
	public final synchronized void updateRecord(EcgRecord entity) {

		ContentValues values = new ContentValues();
		if (!"".equals(entity.deviceId)) {
			values.put(Column2.DEVICE_ID, entity.deviceId);
		}
		if (!"".equals(entity.createRecordTime)) {
			values.put(Column2.CREATE_RECORD_TIME, entity.createRecordTime);
		}
		if (!"".equals(entity.duration)) {
			values.put(Column2.DURATION, entity.duration);
		}
		if (!"".equals(entity.userId)) {
			values.put(Column2.USER_ID, entity.userId);
		}
		if (!"".equals(entity.size)) {
			values.put(Column2.SIZE, entity.size);
		}
		// sendStatus is an int, and "".equals on a boxed int is always false, so this value is
		// always written.
		if (!"".equals(entity.sendStatus)) {
			values.put(Column2.SEND_STATUS, entity.sendStatus);
		}
		if (!"".equals(entity.sendTime)) {
			values.put(Column2.SEND_TIME, entity.sendTime);
		}
		if (!"".equals(entity.sendReply)) {
			values.put(Column2.SEND_REPLY, entity.sendReply);
		}
		if (!"".equals(entity.fileUniqueId)) {
			values.put(Column2.FILE_UNIQUE_ID, entity.fileUniqueId);
		}
		if (!"".equals(entity.averageHeartRate)) {
			values.put(Column2.AVERAGE_HEART_RATE, entity.averageHeartRate);
		}
		if (!"".equals(entity.normalRange)) {
			values.put(Column2.NORMAL_RANGE, entity.normalRange);
		}
		if (!"".equals(entity.suspectedRisk)) {
			values.put(Column2.SUSPECTED_RISK, entity.suspectedRisk);
		}
		if (!"".equals(entity.uploadTime)) {
			values.put(Column2.UPLOAD_TIME, entity.uploadTime);
		}
		if (!"".equals(entity.dataUrl)) {
			values.put(Column2.DATA_URL, entity.dataUrl);
		}
		if (!"".equals(entity.md5)) {
			values.put(Column2.MD5, entity.md5);
		}
		if (!"".equals(entity.serverFileId)) {
			values.put(Column2.SERVER_FILE_ID, entity.serverFileId);
		}
		if (!"".equals(entity.diagnoseId)) {
			values.put(Column2.DIAGNOSE_ID, entity.diagnoseId);
		}
		// IS_FROM_SERVER and dataFileStatus are written on every update, not only when changed.
		if (entity.notFromServer) {
			values.put(Column2.IS_FROM_SERVER, 0);
		} else {
			values.put(Column2.IS_FROM_SERVER, 1);
		}
		values.put(Column2.DATA_FILE_STATUS, entity.dataFileStatus);

		// recordName on the entity is refreshed before the update, and the number of rows updated
		// is not checked.
		entity.recordName = TextUtils2.formatTime(entity.createRecordTime, 2) + "-" + entity.fileUniqueId;
		manager.database.update("ecgRecord", values, "_id=? ",
				new String[] { entity.id });
	}

	/**
	 * Deletes the record, then every item whose recordId equals the same id; these are two
	 * separate statements with no transaction.
	 */
	public final synchronized void deleteRecordsById(String id) {
		manager.deleteRows("ecgRecord", "_id=?", new String[] { id });
		manager.deleteRows("ecgRecordItem", "recordId=?", new String[] { id });
	}
}
