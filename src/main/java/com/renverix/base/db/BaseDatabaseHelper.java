/*
 * Defines the SQLite file base.db at schema version 1 and its one table, download_cache, whose
 * table and column names are kept as constants in a nested class so other code can build queries
 * from them. SQLiteOpenHelper creates the table through onCreate the first time the database is
 * opened, and calls onUpgrade when the stored version is lower than VERSION.
 */
package com.renverix.base.db;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BaseDatabaseHelper extends SQLiteOpenHelper {
	public final static String DBNAME = "base.db";
	private static final int VERSION = 1;

	/**
	 * Name constants only; onCreate must list the same columns, or queries built from these names
	 * will fail.
	 */
	public static class T_DOWNLOAD_CACHE {
		public static final String TABLE_NAME = "download_cache";
		public static final String COL_ID = "id";
		public static final String COL_TYPE = "type";
		public static final String COL_REMOTE_PATH = "remote_path";
		public static final String COL_LOCAL_PATH = "local_path";
		public static final String COL_TEMP_PATH = "temp_path";
		public static final String COL_TOTAL_LENGTH = "total_length";
		public static final String COL_DOWNLOADED_LENGTH = "downloaded_length";
		public static final String COL_MD5 = "md5";
		public static final String COL_STATUS = "status";
	}

	private final String TAG = BaseDatabaseHelper.class.getSimpleName();

	private Application imContext;

	public BaseDatabaseHelper(Application context) {
		super(context, DBNAME, null, VERSION);

		imContext = context;
	}

	/**
	 * Runs only when base.db does not exist yet; id as INTEGER PRIMARY KEY aliases the SQLite
	 * rowid, so a row inserted without an id gets a fresh one.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// download cache table
		db.execSQL("CREATE TABLE " + T_DOWNLOAD_CACHE.TABLE_NAME + " ("
				+ T_DOWNLOAD_CACHE.COL_ID + "  INTEGER PRIMARY KEY,"
				+ T_DOWNLOAD_CACHE.COL_TYPE + " INTEGER,"
				+ T_DOWNLOAD_CACHE.COL_REMOTE_PATH + " TEXT,"
				+ T_DOWNLOAD_CACHE.COL_LOCAL_PATH + " TEXT,"
				+ T_DOWNLOAD_CACHE.COL_TEMP_PATH + " TEXT,"
				+ T_DOWNLOAD_CACHE.COL_TOTAL_LENGTH + " INTEGER,"
				+ T_DOWNLOAD_CACHE.COL_DOWNLOADED_LENGTH + " INTEGER,"
				+ T_DOWNLOAD_CACHE.COL_MD5 + " TEXT,"
				+ T_DOWNLOAD_CACHE.COL_STATUS + " INTEGER);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// With VERSION at 1 this is never reached; raising VERSION makes SQLiteOpenHelper call it
		// with the stored old version for the switch to act on.
		if (newVersion > oldVersion) {
			// no schema changes between versions yet
			switch (oldVersion) {
			case 1:
			}
		}
	}

}
