package com.dc.fserver;

import java.nio.charset.Charset;

/**
 * Reads the file server's binary replies. Integers are 4 bytes, little-endian (lowest byte first),
 * and start at a multiple of 4 within the reply. Strings are UTF-8 in a field of a given length,
 * ending at the field's end or at the first zero byte before it.
 */
public class CConvertion {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/**
	 * Rounds nPosition up to the next multiple of nAlign (a position already on one stays).
	 */
	public static int AdjustNumberStart(int nPosition, int nAlign) {
		int nRest = nPosition % nAlign;
		return nRest == 0 ? nPosition : nPosition + nAlign - nRest;
	}

	public static int Bytes2Integer(byte[] btData, int nPosition) {
		return (btData[nPosition] & 0xff)
				| (btData[nPosition + 1] & 0xff) << 8
				| (btData[nPosition + 2] & 0xff) << 16
				| (btData[nPosition + 3] & 0xff) << 24;
	}

	public static String Bytes2String(byte[] btData, int nPosition, int nLength) {
		int nEnd = nPosition;
		while (nEnd < nPosition + nLength && btData[nEnd] != 0) {
			nEnd++;
		}
		return new String(btData, nPosition, nEnd - nPosition, UTF_8);
	}
}
