/*
 * Caches text content keyed by a hash string in the app database, stamping each row with the write
 * time in seconds. Rows are written with replace, so writing an existing hash overwrites its
 * content and time. Lookup by hash returns a value object whose time is in milliseconds, or null
 * when no row matches.
 */
package com.dc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dc.android.util.DBUtils;

public class HttpCacheManager {

	public static final String TABLE_NAME = "t_http_cache";
	public static final String COL_HASH = "hash";
	public static final String COL_CONTENT = "content";
	public static final String COL_TIME = "time";
	
	private SQLiteDatabase mDatabase;
	
	/**
	 * The hash primary key is what makes replace overwrite a row instead of adding a duplicate.
	 */
	public static String getCreateTableSQL() {
		String sql = "CREATE TABLE %1$s (" +
				"%2$s TEXT NOT NULL, " +
				"%3$s TEXT, " +
				"%4$s INTEGER, " +
				"PRIMARY KEY (%2$s)" +
				")";
		sql = String.format(sql, TABLE_NAME, COL_HASH, COL_CONTENT, COL_TIME);
		return sql;
	}
	
	public static class HttpCacheMode {
		private String hash;
		private String content;
		private long time;
		
		public HttpCacheMode(String hash, String content, long time) {
			super();
			this.hash = hash;
			this.content = content;
			// Rows store seconds, so the value is scaled to milliseconds, for example 90 becomes
			// 90000.
			this.time = time * 1000;
		}
		
		public String getHash() {
			return hash;
		}
		public String getContent() {
			return content;
		}
		public long getTime() {
			return time;
		}
	}
	
	public HttpCacheManager(Context context) {
		AppDBHelper helper = new AppDBHelper(context);
		// Opening the writable database runs AppDBHelper.onCreate the first time, creating the
		// table.
		mDatabase = helper.getWritableDatabase();
	}
	
	public HttpCacheMode findCacheModeByHash(String hash) {
		String sql = "SELECT * FROM %1$s WHERE %2$s=?";
		sql = String.format(sql, TABLE_NAME, COL_HASH);
		// String.valueOf turns a null hash into the text "null" rather than passing null as the
		// argument.
		Cursor cursor = mDatabase.rawQuery(sql, new String[] { String.valueOf(hash) });
		boolean isExist = cursor.moveToFirst();
		HttpCacheMode mode = null;
		if(isExist) {
			mode = new HttpCacheMode(
					DBUtils.getString(cursor, COL_HASH),
					DBUtils.getString(cursor, COL_CONTENT),
					DBUtils.getInt(cursor, COL_TIME));
		}
		cursor.close();
		return mode;
	}
	
	public void replace(String hash, String content) {
		ContentValues cv = new ContentValues();
		cv.put(COL_HASH, hash);
		cv.put(COL_CONTENT, content);
		// Seconds are stored; findCacheModeByHash scales them back to milliseconds.
		cv.put(COL_TIME, System.currentTimeMillis() / 1000);
		mDatabase.replace(TABLE_NAME, null, cv);
	}
	
	public int getCount() {
		String sql = "SELECT * FROM %1$s";
		sql = String.format(sql, TABLE_NAME);
		Cursor cursor = mDatabase.rawQuery(sql, null);
		// The count is taken from a query that selects every row of the table.
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	public void clear() {
		mDatabase.delete(TABLE_NAME, null, null);
	}
	
}
