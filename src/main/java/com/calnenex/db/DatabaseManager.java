/*
 * Wraps one SQLiteDatabase that is opened when the manager is constructed, either by
 * OsdkDatabaseHelper or by EncryptedDatabaseHelper with a password. Each method forwards to that
 * single handle. EcgRecordDao uses insertRow, rawQuery and deleteRows, and reads the
 * package-visible database field directly to run parameterized queries and updates.
 */
package com.calnenex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class DatabaseManager {

	/**
	 * Package-visible so EcgRecordDao can call query, rawQuery and update with bound arguments.
	 */
	SQLiteDatabase database;

	private OsdkDatabaseHelper helper = null;

	private EncryptedDatabaseHelper encryptedHelper = null;

	private Context context;

	public DatabaseManager(Context context) {
		this.context = context;
		if (helper == null) {
			helper = new OsdkDatabaseHelper(this.context);
		}
		// Opening the database runs the helper's onCreate or onUpgrade when needed; an exception
		// thrown here reaches the caller's constructor.
		database = helper.getWritableDatabase();
	}

	public DatabaseManager(Context context, String password) {
		this.context = context;
		if (encryptedHelper == null) {
			encryptedHelper = new EncryptedDatabaseHelper(this.context, password);
		}
		database = encryptedHelper.openDatabase();
	}

	public final long insertRow(String table, ContentValues values) {
		// Returns the new row id, or -1 when the insert fails.
		return database.insert(table, null, values);
	}

	private long updateRows(String table, ContentValues values,
			String whereClause, String[] whereArgs) {
		return database.update(table, values, whereClause, whereArgs);
	}

	private Cursor queryByColumn(String table, String columnName,
			String columnValue) {
		// Only the column name is joined into the SQL text; the value is passed as a bound
		// argument.
		return database.query(table, null, " " + columnName + "=? ",
				new String[] { columnValue }, null, null, null);
	}

	private Cursor queryByColumnOrdered(String table, String columnName,
			String columnValue, String orderBy) {
		return database.query(table, null, " " + columnName + "=? ",
				new String[] { columnValue }, null, null, orderBy);
	}

	public final Cursor rawQuery(String sql) {
		// No arguments are bound, so any values must already be part of the SQL text.
		return database.rawQuery(sql, null);
	}

	public final void deleteRows(String table,
			String whereClause, String[] whereArgs) {
		database.delete(table, whereClause, whereArgs);
	}

	private Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		return database.query(table, columns, selection, selectionArgs, groupBy,
				having, orderBy, limit);
	}

	/**
	 * The database is closed only if it is still open, and any exception is printed instead of
	 * being thrown.
	 */
	private void close() {
		try {
			if (database.isOpen()) {
				database.close(); // 关闭数据库
			}
			helper = null; // 将所需对象置空
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Cursor queryTable(String table) {
		return database.query(table, null, null, null, null, null, null);
	}

	private Cursor queryWhere(String table, String selection,
			String[] selectionArgs) {
		return database.query(table, null, selection, selectionArgs, null, null,
				null);
	}

	private void deleteAll(String table) {
		database.delete(table, null, null);
	}
}
