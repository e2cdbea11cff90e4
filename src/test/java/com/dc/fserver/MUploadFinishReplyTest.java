package com.dc.fserver;

import static org.junit.Assert.assertEquals;

import com.dc.yatudc.AppTestBase;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

/** An upload-finished reply read from the file server's bytes. */
public class MUploadFinishReplyTest extends AppTestBase {

	@Test
	public void readsResultMessageAndNsidFromAlignedFields() throws Exception {
		ByteBuffer bytes = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
		bytes.position(4); // a reply handed over from offset 2 starts at the next multiple of 4
		bytes.putInt(0).putInt(5).put("ok\0\0\0".getBytes("UTF-8")); // a message field ended by zero bytes
		bytes.position(20);
		bytes.putInt(9).put("f1/abc.jp".getBytes("UTF-8"));
		MUploadFinishReply reply = new MUploadFinishReply();
		assertEquals(33, reply.ParseReturnBytes(bytes.array(), 2));
		assertEquals(0, reply.mResult);
		assertEquals("ok", reply.mMessage);
		assertEquals("f1/abc.jp", reply.getNsid());

		byte[] text = "上传失败".getBytes("UTF-8");
		bytes = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
		bytes.putInt(-7).putInt(text.length).put(text).putInt(0);
		assertEquals(24, reply.ParseReturnBytes(bytes.array(), 0));
		assertEquals(-7, reply.mResult);
		assertEquals("上传失败", reply.mMessage);
		assertEquals("", reply.getNsid());
	}
}
