/*
 * Holds generic table access on Android SQLite, with subclasses mapping rows through convert and
 * getColumns. Every DAO shares one static BaseDatabaseHelper, made by the first constructor
 * called, so all tables live in base.db. Single-row update and remove find their row by the pkName
 * value that getColumns puts in the ContentValues, bound as a string. Queries turn each cursor row
 * into T in cursor order and close the cursor before returning.
 */
package com.renverix.base.db;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renverix.base.util.MLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class SimpleDao<T, PK extends Serializable> {

	protected Context context;
	protected String tableName;
	protected String pkName;
	/**
	 * Static, so the first DAO's context creates the helper and later DAOs reuse it regardless of
	 * their own context.
	 */
	protected static BaseDatabaseHelper dbHelper;

	public SimpleDao(Application context, String tableName, String pkName) {
		super();
		this.context = context;
		this.tableName = tableName;
		this.pkName = pkName;
		if (dbHelper == null) {
			dbHelper = new BaseDatabaseHelper(context);
		}
	}

	public List<T> query(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		return this.query(columns, selection, selectionArgs, groupBy, having,
				orderBy, null);
	}

	public List<T> query(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		// An empty result is Collections.emptyList(), which cannot be modified; a non-empty one is
		// a new ArrayList.
		Cursor cur = dbHelper.getReadableDatabase().query(tableName, columns,
				selection, selectionArgs, groupBy, having, orderBy, limit);
		List<T> list;
		if (cur.getCount() <= 0) {
			cur.close();
			list = Collections.emptyList();
		} else {
			list = new ArrayList<T>(cur.getCount());
			cur.moveToFirst();
			do {
				list.add(convert(cur));
			} while (cur.moveToNext());
			cur.close();
		}
		return list;
	}

	public List<T> queryAll() {
		Cursor cur = dbHelper.getReadableDatabase().query(tableName, null,
				null, null, null, null, null);
		List<T> list;
		if (cur.getCount() <= 0) {
			cur.close();
			list = Collections.emptyList();
		} else {
			list = new ArrayList<T>(cur.getCount());
			cur.moveToFirst();
			do {
				list.add(convert(cur));
			} while (cur.moveToNext());
			cur.close();
		}
		return list;
	}

	/**
	 * SQLite REPLACE deletes any row with the same primary or unique key, then inserts, so columns
	 * absent from cv become null or default; returns the new rowid or -1.
	 */
	public long saveOrUpdate(T task) {
		ContentValues cv = getColumns(task);

		return dbHelper.getWritableDatabase().replace(tableName,
				null, cv);
	}

	/**
	 * All rows go in one transaction: if any replace throws, the exception is logged,
	 * setTransactionSuccessful is skipped and endTransaction rolls back every row, with nothing
	 * thrown to the caller.
	 */
	public synchronized void saveOrUpdate(List<T> tasks) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.beginTransaction();

			for (T task : tasks) {
				ContentValues cv = getColumns(task);
				db.replace(tableName, null, cv);
			}
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			MLog.e(ex);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Returns null both when no row matches and when the query throws; a key of 42 is bound as the
	 * string "42".
	 */
	public T get(PK pk) {
		Cursor cur = null;
		T rs = null;
		try {
			cur = dbHelper.getReadableDatabase().query(tableName, null,
					pkName + "=?", new String[] { "" + pk }, null, null, null);
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				rs = convert(cur);
			}
		} catch (Exception e) {
			MLog.e(e);
		} finally {
			if (cur != null)
				cur.close();
		}
		return rs;
	}

	/**
	 * getColumns must include pkName, otherwise the key binds as "null" and no row matches.
	 */
	public void update(T task) {
		ContentValues cv = getColumns(task);
		dbHelper.getWritableDatabase().update(tableName, cv, pkName + "=?",
				new String[] { "" + cv.get(pkName) });
	}

	public void remove(T task) {
		ContentValues cv = getColumns(task);
		dbHelper.getWritableDatabase().delete(tableName, pkName + "=?",
				new String[] { "" + cv.get(pkName) });
	}

	/**
	 * For pks 3 and 7 the clause becomes "col in (?,?)" with args {"3","7"}; with no pks it is
	 * "col in ()".
	 */
	public void remove(String columnName, PK... pks) {
		StringBuffer whereSql = new StringBuffer(columnName + " in (");
		for (int i = 0; i < pks.length; i++) {
			whereSql.append("?,");
		}
		if (pks.length > 0)
			whereSql.deleteCharAt(whereSql.length() - 1);
		whereSql.append(")");
		// bind values must be strings; keys may be of any serializable type
		String[] args = new String[pks.length];
		for (int i = 0; i < pks.length; i++) {
			args[i] = "" + pks[i];
		}
		dbHelper.getWritableDatabase().delete(tableName, whereSql.toString(),
				args);
	}

	public void removeAll() {
		dbHelper.getWritableDatabase().delete(tableName, null, null);
	}

	public void exec(String sql) {
		dbHelper.getWritableDatabase().execSQL(sql);
	}

	public void exec(String sql, Object[] args) {
		dbHelper.getWritableDatabase().execSQL(sql, args);
	}

	/**
	 * Must read the current row only; query and queryAll advance the cursor themselves.
	 */
	public abstract T convert(Cursor cur);

	public abstract ContentValues getColumns(T t);
}
