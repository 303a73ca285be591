/*
 * Opens the SQLite file "mhealth365-osdk.db" at schema version 2 and defines the ecgRecord and
 * ecgRecordItem tables from Column2 descriptors through TableBuilder. On first creation both
 * tables are built. Upgrading from version 1 drops both tables and rebuilds them, so all stored
 * records and items are lost.
 */
package com.calnenex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class OsdkDatabaseHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "mhealth365-osdk.db";
	public static final int DATABASE_VERSION = 2;
	private final static String TAG = OsdkDatabaseHelper.class.getSimpleName();
	List tables = new ArrayList();

	public OsdkDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		createTables(db);
	}

	private static void createTables(SQLiteDatabase db) {
		// _id is set to autoincrement primary key before it is added; all other ecgRecord columns
		// are left nullable.
		TableBuilder builder = new TableBuilder("ecgRecord");
		IdColumn id = new IdColumn(Column2.ID);
		id.autoIncrement = true;
		id.primaryKey = true;
		db.execSQL(builder.addColumn(id)
				.addColumn(new Column2(Column2.USER_ID,
						Column2.ColumnType.STRING))
				.addColumn(new Column2(Column2.DEVICE_ID,
						Column2.ColumnType.STRING))
				.addColumn(new Column2(Column2.IS_FROM_SERVER,
						Column2.ColumnType.INTEGER))
				.addColumn(new Column2(Column2.CREATE_RECORD_TIME,
						Column2.ColumnType.STRING))
				.addColumn(new Column2(Column2.DURATION,
						Column2.ColumnType.STRING))
				.addColumn(new Column2(Column2.SIZE,
						Column2.ColumnType.STRING))
				.addColumn(new Column2(Column2.SEND_STATUS,
						Column2.ColumnType.INTEGER))
				.addColumn(new Column2(Column2.SEND_TIME,
						Column2.ColumnType.STRING))
				.addColumn(new Column2(Column2.SEND_REPLY,
						Column2.ColumnType.STRING))
				.addColumn(new Column2(Column2.AVERAGE_HEART_RATE,
						Column2.ColumnType.STRING))
				.addColumn(new Column2(Column2.NORMAL_RANGE,
						Column2.ColumnType.STRING))
				.addColumn(new Column2(Column2.SUSPECTED_RISK,
						Column2.ColumnType.STRING))
				.addColumn(new Column2(Column2.UPLOAD_TIME,
						Column2.ColumnType.STRING))
				.addColumn(new Column2(Column2.DATA_URL,
						Column2.ColumnType.STRING))
				.addColumn(new Column2(Column2.DATA_FILE_STATUS,
						Column2.ColumnType.INTEGER))
				.addColumn(new Column2(Column2.MD5,
						Column2.ColumnType.STRING))
				.addColumn(new Column2(Column2.DIAGNOSE_ID,
						Column2.ColumnType.STRING))
				.addColumn(new Column2(Column2.SERVER_FILE_ID,
						Column2.ColumnType.STRING))
				.addColumn(new Column2(Column2.FILE_UNIQUE_ID,
						Column2.ColumnType.STRING)).buildSql());

		// recordId is stored as text even though it holds an ecgRecord _id, which affects how
		// queryRecordItems compares it.
		TableBuilder builder3 = new TableBuilder("ecgRecordItem");
		IdColumn id3 = new IdColumn(Column2.ID);
		id3.autoIncrement = true;
		id3.primaryKey = true;
		db.execSQL(builder3.addColumn(id3)
				.addColumn(new Column2(Column2.ITEM_RECORD_ID,
						Column2.ColumnType.STRING))
				.addColumn(new Column2(Column2.ITEM_FILE_NAME,
						Column2.ColumnType.STRING))
				.addColumn(new Column2(Column2.ITEM_FILE_TIME,
						Column2.ColumnType.STRING))
				.addColumn(new Column2(Column2.ITEM_FILE_NUM,
						Column2.ColumnType.INTEGER)).buildSql());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// With DATABASE_VERSION at 2, SQLiteOpenHelper calls this only for an older version, and 1
		// is the only such version here. Any other value matches no case and leaves the schema
		// unchanged.
		switch (oldVersion) {
		case 1:
			// "if exists" keeps the drop from failing when a table is missing; the recreated
			// tables start empty.
			db.execSQL("drop table if exists  [ecgRecord]");
			db.execSQL("drop table if exists  [ecgRecordItem]");
			createTables(db);
			break;
		}
	}

	private void addTable(TableBuilder table) {
		tables.add(table);
	}

}
