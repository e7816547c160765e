/*
 * Maps DownloadItem objects to and from rows of the "download_cache" table, whose key column is
 * "id", for the generic SimpleDao.
 */
package com.renverix.base.http.download;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;

import com.renverix.base.db.SimpleDao;
import com.renverix.base.util.MLog;

public class DownloadDao  extends SimpleDao<DownloadItem,Long>{
	/**
	 * 下载缓存数据库访问<br>
	 * 构造器
	 * @param app
	 */
	public DownloadDao(Application app) {
		super(app, "download_cache", "id");
	}

	/**
	 * Reads the current row and returns null for a null or empty cursor, or when any column read
	 * fails. The id is not read: getUniqueId rebuilds it from type and remote path.
	 */
	@Override
	public DownloadItem convert(Cursor cursor) {
		DownloadItem t = null;
		if(cursor != null && cursor.getCount() != 0){
			try {
				t = new DownloadItem();
				t.setType(cursor.getInt(cursor.getColumnIndex("type")));
				t.setRemotePath(cursor.getString(cursor.getColumnIndex("remote_path")));
				t.setLocalPath(cursor.getString(cursor.getColumnIndex("local_path")));
				t.setTempPath(cursor.getString(cursor.getColumnIndex("temp_path")));
				t.setTotalLength(cursor.getLong(cursor.getColumnIndex("total_length")));
				t.setDownloadedLength(cursor.getLong(cursor.getColumnIndex("downloaded_length")));
				t.setMd5(cursor.getString(cursor.getColumnIndex("md5")));
				// The stored integer goes through getStatusFromInt, so an unknown value becomes
				// STATUS_START.
				t.setStatus(DownloadItem.getStatusFromInt(cursor.getInt(cursor.getColumnIndex("status"))));
			} catch (Exception e) {
				MLog.e(e);
				t = null;
			}
		}
		
		return t;
	}

	/**
	 * The id column holds getUniqueId, and status is written as its integer code; a null item
	 * gives null.
	 */
	@Override
	public ContentValues getColumns(DownloadItem t) {
		ContentValues cv = null;
		if(t == null) return null;
		cv = new ContentValues();
		cv.put("id", t.getUniqueId());
		cv.put("type", t.getType());
		cv.put("remote_path", t.getRemotePath());
		cv.put("local_path", t.getLocalPath());
		cv.put("temp_path", t.getTempPath());
		cv.put("total_length", t.getTotalLength());
		cv.put("downloaded_length", t.getDownloadedLength());
		cv.put("md5", t.getMd5());
		cv.put("status", DownloadItem.getIntFromStatus(t.getStatus()));
		return cv;
	}
}
