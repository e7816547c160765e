/*
 * Stores and reads route records in the t_route_record table through a single shared instance
 * built over BaseDBHelper. listAll reads every row newest first and maps each through
 * createRecord, saveOrUpdate inserts one row inside a transaction, and update rewrites only
 * createtime to the current time. These three methods each lock on dbHelper, so their database
 * work runs one call at a time; listAll and saveOrUpdate close the database when they finish,
 * update does not.
 */
package com.zenviren.fjtraval.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenviren.fjtraval.bean.RouteRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class MapService extends BaseService {
	private static MapService mapService = null;
	/**
	 * This field is opened when the instance is built, but every method below fetches its own
	 * local db instead of using it.
	 */
	SQLiteDatabase db = dbHelper.getWritableDatabase();

	/**
	 * Creates the instance on first call; synchronized so two threads calling at once cannot both
	 * construct one.
	 */
	public synchronized static MapService getInstance() {
		if (mapService == null) {
			mapService = new MapService();
		}
		return mapService;
	}

	/**
	 * Returns a new list, empty when there are no rows; if mapping a row throws, the loop stops,
	 * the error is logged and only the rows read so far are returned.
	 */
	public List<RouteRecord> listAll() {
		List<RouteRecord> ret = new LinkedList<RouteRecord>();
		synchronized (dbHelper) {
			StringBuffer sbSql = new StringBuffer();
			sbSql.append(" select * from ").append(DBContacts.T_Route_Record);
			// createtime is written as zero-padded yyyy-MM-dd HH:mm:ss.SSS text, so text order
			// matches time order and desc puts the newest first.
			sbSql.append(" order by createtime desc");
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery(sbSql.toString(), null);
			try {
				while (cursor.moveToNext()) {
					ret.add(createRecord(cursor));
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			} finally {
				cursor.close();
				// The database is closed after every read; the next call fetches it again from
				// dbHelper.
				db.close();
			}

		}

		return ret;
	}

	/**
	 * Maps the cursor's current row; _id is read as text and parsed, so a null or non-numeric id
	 * throws NumberFormatException, which listAll catches, while coordinates stay strings.
	 */
	public RouteRecord createRecord(Cursor cursor) {
		RouteRecord record = new RouteRecord();
		record.setId(Integer.parseInt(cursor.getString(cursor
				.getColumnIndex("_id"))));
		record.setStartname(cursor.getString(cursor
				.getColumnIndex("startname")));
		record.setStartlat(cursor.getString(cursor.getColumnIndex("startlat")));
		record.setStartlon(cursor.getString(cursor.getColumnIndex("startlon")));
		record.setEndname(cursor.getString(cursor.getColumnIndex("endname")));
		record.setEndlat(cursor.getString(cursor.getColumnIndex("endlat")));
		record.setEndlon(cursor.getString(cursor.getColumnIndex("endlon")));
		
		// The creation time is read but not set on the record
		SimpleDateFormat dfs = new SimpleDateFormat("MMM E dd yyyy HH:mm:ss z");
		cursor.getString(cursor.getColumnIndex("createtime"));
		return record;
	}

	/**
	 * Sets only createtime, to now, on the row whose _id equals record.getId(); no row changes if
	 * that id is absent, and no transaction is used.
	 */
	public void update(RouteRecord record) {
		synchronized (dbHelper) {
			Date date = new Date(System.currentTimeMillis());

			SQLiteDatabase db = dbHelper.getWritableDatabase();

			ContentValues values = new ContentValues();

			// Same format as saveOrUpdate, which keeps the text ordering in listAll correct.
			values.put("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(date));

			String whereClause = "_id=?";
			String[] whereArgs = { String.valueOf(record.getId()) };
			
			db.update(DBContacts.T_Route_Record, values, whereClause, whereArgs);
		}
	}

	/**
	 * Always issues a plain insert; if building or running it throws, for example on a null
	 * createtime or a constraint failure, the error is logged and the transaction rolls back, so
	 * nothing is written.
	 */
	public void saveOrUpdate(RouteRecord record) {

		synchronized (dbHelper) {
			StringBuffer sbSqlAdd = new StringBuffer();
			sbSqlAdd.append(" insert into ").append(DBContacts.T_Route_Record);
			// The eight ? placeholders bind by position, so this column order must match the order
			// of values in the Object array below.
			sbSqlAdd.append(" (_id,startname,startlat,startlon,endname,endlat,endlon,createtime)");
			sbSqlAdd.append(" values(");

			sbSqlAdd.append(" ?");
			sbSqlAdd.append(" ,?");
			sbSqlAdd.append(" ,?");
			sbSqlAdd.append(" ,?");
			sbSqlAdd.append(" ,?");
			sbSqlAdd.append(" ,?");
			sbSqlAdd.append(" ,?");
			sbSqlAdd.append(" ,?");
			sbSqlAdd.append(" )");

			SQLiteDatabase db = dbHelper.getWritableDatabase();

			// 开始执行事务
			try {
				db.beginTransaction();
				db.execSQL(
						sbSqlAdd.toString(),
						new Object[] {
								record.getId(),
								record.getStartname(),
								record.getStartlat(),
								record.getStartlon(),
								record.getEndname(),
								record.getEndlat(),
								record.getEndlon(),
								new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(record.getCreatetime())
								});
				// Without this mark, endTransaction rolls the insert back.
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			} finally {
				// Runs on success and failure alike: commits only if marked successful, otherwise
				// rolls back, and then closes the database.
				db.endTransaction();
				db.close();
			}
		}

	}

}
