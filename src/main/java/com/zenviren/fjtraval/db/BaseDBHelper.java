/*
 * A single SQLiteOpenHelper, created on first request from the application instance, with name and
 * version from DBContacts. Its onCreate builds the route record table that RouteRecord mirrors.
 */
package com.zenviren.fjtraval.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenviren.fjtraval.TMApplication;

/**
 * The app's own database, with the routes the user planned.
 */
public class BaseDBHelper extends SQLiteOpenHelper {

	/**
	 * One shared helper, so every caller uses the same database connection.
	 */
	private static BaseDBHelper instance;

	private BaseDBHelper() {
		super(TMApplication.getInstance(), DBContacts.DB_NAME, null, DBContacts.DB_VERSION);
	}

	/**
	 * Synchronized so two threads cannot each create a helper.
	 */
	public static synchronized BaseDBHelper getInstance() {
		if (instance == null) {
			instance = new BaseDBHelper();
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id INTEGER PRIMARY KEY makes SQLite assign the id when a row is inserted without one;
		// createtime is stored as TEXT.
		db.execSQL("CREATE TABLE " + DBContacts.T_Route_Record + " (_id INTEGER PRIMARY KEY,"
				+ " startname TEXT, startlat TEXT, startlon TEXT,"
				+ " endname TEXT, endlat TEXT, endlon TEXT, createtime TEXT)");
	}

	/**
	 * Empty, so a higher DB_VERSION leaves the existing table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
