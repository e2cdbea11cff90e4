package com.dc.yatudc;

import android.os.Environment;

public class Constants {

	/** Skin suffix added to colour and drawable names; "" is the default skin. */
	public static String COLORID = "";

	/** Folder of the downloaded update apk. */
	public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getPath()
			+ "/yatudc/download";
}
