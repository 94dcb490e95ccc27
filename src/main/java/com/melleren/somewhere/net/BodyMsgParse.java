/*
 * Base for body parsers that read a response body from an InputStream into a caller-supplied byte
 * buffer. Subclasses implement parseBody and call readHoldLen, which appends bytes at
 * readStreamPos and moves that cursor forward, so each field just read ends at the cursor. The
 * buffer, cursor and HttpLib come from the constructor or the setters, so one instance can be
 * pointed at new data for each message.
 */
package com.melleren.somewhere.net;

import java.io.IOException;
import java.io.InputStream;

public abstract class BodyMsgParse {
	protected byte[] byteStream = null;
	protected int readStreamPos = 0;
	protected HttpLib httpLib = null;
	public BodyMsgParse(byte[] byteStream, int readStreamPos, HttpLib httpLib) {
		this.byteStream = byteStream;
		this.readStreamPos = readStreamPos;
		this.httpLib = httpLib;
	}
	public void setByteStream(byte[] byteStream) {
		this.byteStream = byteStream;
	}
	public void setReadStreamPos(int readStreamPos) {
		this.readStreamPos = readStreamPos;
	}
	public void setHttpLib(HttpLib httpLib) {
		this.httpLib = httpLib;
	}
	public abstract void parseBody(InputStream inputStream, int messageId, int number) throws IOException;
	
	// Reads exactly readLen bytes into byteStream at readStreamPos; returns -1 on end of stream or error.
	protected int readHoldLen(InputStream inputStream, int readLen) throws IOException {
		// Rejects a negative length, a missing buffer, a negative cursor or a read past the buffer
		// end; for a 100-byte buffer with the cursor at 96, readLen 4 passes and 5 fails.
		if (readLen < 0 || byteStream == null || readStreamPos < 0
				|| readLen > byteStream.length - readStreamPos) {
			return -1;
		}
		int sumLen = 0;
		while (true) {
			try {
				// read may return fewer bytes than asked, so each pass asks only for the
				// remainder; the cursor advances on every partial read, so a later failure leaves
				// it partway; readLen 0 returns 0 after a read that takes nothing.
				int ret = inputStream.read(byteStream, readStreamPos, readLen - sumLen);
				if (ret < 0) {
					return -1;
				}
				readStreamPos += ret;
				sumLen += ret;
				if (sumLen >= readLen) {
					break;
				}
			} catch (Exception e) {e.printStackTrace(); return -1;}
		}
		return 0;
	}
}
