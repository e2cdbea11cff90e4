package com.dc.fserver;

/**
 * A binary reply of the file server. Every reply starts with its common part: the result code (an
 * integer) and a message (an integer length, then that many bytes). A reply type adds its own
 * fields after it by overriding ParseReturnBytes and calling this one first.
 */
public class MFileReply {
	protected int mResult;
	protected String mMessage = "";

	/**
	 * Reads the common part from btInfo starting at nStartPosition and returns the offset just past
	 * it.
	 */
	public int ParseReturnBytes(byte[] btInfo, int nStartPosition) {
		int nPos = CConvertion.AdjustNumberStart(nStartPosition, 4);

		mResult = CConvertion.Bytes2Integer(btInfo, nPos);
		nPos += 4;

		int nLen = CConvertion.Bytes2Integer(btInfo, nPos);
		nPos += 4;

		mMessage = CConvertion.Bytes2String(btInfo, nPos, nLen);
		nPos += nLen;

		return nPos;
	}
}
