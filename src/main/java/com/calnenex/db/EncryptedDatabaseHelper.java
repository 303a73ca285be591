package com.calnenex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens mhealth365-osdk.db for the password-taking DatabaseManager. Android's own SQLite has no
 * cipher, so the file is opened as OsdkDatabaseHelper opens it and the password is only kept.
 */
public class EncryptedDatabaseHelper extends OsdkDatabaseHelper {
	final String password;

	public EncryptedDatabaseHelper(Context context, String password) {
		super(context);
		this.password = password;
	}

	public SQLiteDatabase openDatabase() {
		return getWritableDatabase();
	}
}
