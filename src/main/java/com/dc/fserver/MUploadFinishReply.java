/*
 * Parses an upload-finish reply: after the base reply fields, it reads a 4-byte length and then
 * that many bytes as the Nsid string.
 */
package com.dc.fserver;

public class MUploadFinishReply extends MFileReply {
	private String mNsid = "";



	public String getNsid() {
		return mNsid;
	}

	@Override
	public int ParseReturnBytes(byte[] btInfo, int nStartPosition) {
		// The base class parses its own fields first, and the returned position is passed through
		// AdjustNumberStart with 4 before the length is read.
		int	nPos = CConvertion.AdjustNumberStart(super.ParseReturnBytes(btInfo, nStartPosition), 4);

		int nLen = CConvertion.Bytes2Integer(btInfo, nPos);
		nPos += 4;

		mNsid = CConvertion.Bytes2String(btInfo, nPos, nLen);
		// The position after the string is returned, so a caller can keep parsing from there.
		nPos += nLen;

		return nPos;
	}
}
