/*
 * Encodes a request into a buffer sized by calcBufSize and compares it byte for byte with the same
 * fields written by DataOutputStream, which fixes the field order, the big-endian ints and the
 * length-prefixed strings.
 */
package com.melleren.somewhere.bl.msg;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

public class GetShopCommendInfoReqTest
{
	@Test
	public void encodesHeadTokenAndBody() throws IOException
	{
		GetShopCommendInfoReq req = new GetShopCommendInfoReq();
		req.setVersion(6);
		req.setRequestId(7);
		req.setTokenId("tok");
		req.setShopId("S12");
		req.setcurrPage(2);
		req.setLevel(11);
		req.setX(640);
		req.setY(-80);

		// The buffer must match the expected stream exactly in length, so a wrong calcBufSize also
		// fails the comparison.
		byte[] buf = new byte[req.calcBufSize()];
		req.encode(buf);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(31);
		out.writeInt(-1);
		out.writeInt(6);
		out.writeInt(7);
		// Each string is its length followed by its bytes, and writeBytes keeps only the low byte
		// of each char, which is enough for these ASCII values.
		out.writeInt(3);
		out.writeBytes("tok");
		out.writeInt(3);
		out.writeBytes("S12");
		out.writeInt(2);
		out.writeInt(11);
		out.writeInt(640);
		out.writeInt(-80);
		assertArrayEquals(bytes.toByteArray(), buf);
	}
}
