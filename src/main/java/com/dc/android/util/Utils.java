package com.dc.android.util;

import android.content.Context;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the screens: empty-string test, toast messages and date formatting.
 */
public class Utils {

	/**
	 * True for null or "". Blank text such as "  " is not empty; callers trim first when they
	 * need that.
	 */
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/**
	 * Shows the string resource as a short toast. A null context shows nothing.
	 */
	public static void showMessage(Context context, int resId) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows the text as a short toast. A null context shows nothing.
	 */
	public static void showMessage(Context context, String message) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Formats a time in milliseconds since the epoch with the given SimpleDateFormat pattern, in
	 * the device's time zone.
	 */
	public static String formatDate(long timeMillis, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
		return format.format(new Date(timeMillis));
	}
}
