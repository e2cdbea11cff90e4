package com.dc.android.widget;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files for pictures taken with the camera.
 */
public class FileUtils {

	/**
	 * A new, not yet created jpg file named after the current time (e.g.
	 * IMG_20240101_120000.jpg) in the shared Pictures folder, which is created when missing. The
	 * caller creates the file itself.
	 */
	public static File createImageFile() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		return new File(dir, "IMG_" + time + ".jpg");
	}
}
