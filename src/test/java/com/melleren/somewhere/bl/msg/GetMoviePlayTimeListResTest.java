/*
 * Builds a response body by hand with DataOutputStream, using big-endian ints and strings written
 * as a byte length followed by UTF-8 bytes, and checks that decode reads each field back in the
 * same order.
 */
package com.melleren.somewhere.bl.msg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

public class GetMoviePlayTimeListResTest
{
	private static void writeStr(DataOutputStream out, String s) throws IOException
	{
		// The length written counts bytes, not characters, and the address has multibyte
		// characters, so the two differ.
		byte[] b = s.getBytes("UTF-8");
		out.writeInt(b.length);
		out.write(b);
	}

	@Test
	public void decodesCinemaAndPlayTimes() throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(154);
		out.writeInt(9);
		// The third int, 1, is the one checked afterwards as the request id.
		out.writeInt(1);
		writeStr(out, "人民路1号");
		writeStr(out, "");
		out.writeInt(1200);
		// A negative coordinate checks that the sign survives the round trip.
		out.writeInt(-340);
		// The count 3 tells the decoder how many time strings follow.
		out.writeInt(3);
		writeStr(out, "10:30");
		writeStr(out, "13:45");
		writeStr(out, "21:00");

		GetMoviePlayTimeListRes res = new GetMoviePlayTimeListRes();
		assertEquals(0, res.decode(bytes.toByteArray()));

		assertEquals(1, res.getRequestId());
		assertEquals("人民路1号", res.getCinemaAddress());
		// An empty phone stays null, which the play-time view shows as "no".
		assertNull(res.getCinemaTel());
		assertEquals(1200, res.getX());
		assertEquals(-340, res.getY());
		assertArrayEquals(new String[] { "10:30", "13:45", "21:00" }, res.getPlayTimeArray());
	}
}
