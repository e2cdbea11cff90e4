package com.dc.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of the app's cache folders: the internal cache dir and, when there is one,
 * the external cache dir.
 */
public class DataCleanManager {

	/**
	 * The total size of both cache folders as text: "0K" when empty, otherwise the size in K, M or
	 * G with up to two decimals, e.g. "12.5K", "1.2M".
	 */
	public static String getTotalCacheSize(Context context) throws Exception {
		long size = getFolderSize(context.getCacheDir());
		File external = context.getExternalCacheDir();
		if (external != null) {
			size += getFolderSize(external);
		}
		return getFormatSize(size);
	}

	/**
	 * Deletes everything inside both cache folders; the folders themselves stay.
	 */
	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		File external = context.getExternalCacheDir();
		if (external != null) {
			deleteContents(external);
		}
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	private static void deleteContents(File dir) {
		if (dir == null) {
			return;
		}
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				deleteContents(child);
			}
			child.delete();
		}
	}

	/**
	 * Bytes as "0K", or as K below 1024 K, M below 1024 M, else G; two decimals rounded half up,
	 * trailing zeros dropped (12.50 shows as 12.5).
	 */
	private static String getFormatSize(long bytes) {
		if (bytes == 0) {
			return "0K";
		}
		double kiloByte = bytes / 1024d;
		if (kiloByte < 1024) {
			return format(kiloByte) + "K";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1024) {
			return format(megaByte) + "M";
		}
		return format(megaByte / 1024) + "G";
	}

	private static String format(double value) {
		return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP)
				.stripTrailingZeros().toPlainString();
	}
}
