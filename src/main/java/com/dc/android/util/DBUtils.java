package com.dc.android.util;

import android.database.Cursor;

/**
 * Reads the current row's columns of a Cursor by column name.
 */
public class DBUtils {

	public static String getString(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndexOrThrow(column));
	}

	public static int getInt(Cursor cursor, String column) {
		return cursor.getInt(cursor.getColumnIndexOrThrow(column));
	}
}
