/*
 * Opens a separate cache database, "wsh_cache.db", holding one table with a text hash as primary
 * key and a text content column.
 */
package com.dc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CacheDBHelper extends SQLiteOpenHelper {
	
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "wsh_cache.db";
	
	public static final String TABLE_HTTP_CACHE = "t_http_cache";

	public static final String COL_HASH = "hash";
	public static final String COL_CONTENT = "content";
	
	public CacheDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The positional %2$s is used twice, so the hash column name fills both its column
		// definition and the primary key clause.
		String sql = "CREATE TABLE %1$s (" +
				"%2$s TEXT NOT NULL, " +
				"%3$s TEXT, " +
				"PRIMARY KEY (%2$s)" +
				")";
		// Gives "CREATE TABLE t_http_cache (hash TEXT NOT NULL, content TEXT, PRIMARY KEY
		// (hash))".
		sql = String.format(sql, TABLE_HTTP_CACHE, COL_HASH, COL_CONTENT);
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
