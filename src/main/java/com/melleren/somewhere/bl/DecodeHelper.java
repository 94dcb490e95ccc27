/*
 * Reads values in sequence from a byte array, each call advancing one cursor, so fields must be
 * decoded in the exact order and widths they were written. Multi-byte integers are big-endian via
 * EncodeDecodeUtil, and strings are UTF-8. The StreamMgr constructor decodes the shared static
 * buffer in place rather than a copy.
 */
package com.melleren.somewhere.bl;

import com.melleren.somewhere.pl.WCLog;

import java.io.UnsupportedEncodingException;

public class DecodeHelper {

	private byte[] stream;
	private int pos;

	public DecodeHelper(byte[] stream) {
		this.stream = stream;
		pos = 0;
	}
	
	public DecodeHelper(DbInterface.StreamMgr streamMgr){
		this.stream = streamMgr.getStream();
		pos = 0;
	}

	
	public byte[] getStream(){
		return stream;
	}

	/**
	 * With assertions off, too few bytes make EncodeDecodeUtil return 0 while pos still advances
	 * by 4.
	 */
	public int decodeInt() {
		assert stream.length - pos >= 4;
		pos += 4;
		return EncodeDecodeUtil.decodeInt(stream, pos - 4);
	}

	public short decodeInt16() {
		assert stream.length - pos >= 2;
		pos += 2;
		return EncodeDecodeUtil.decodeInt16(stream, pos - 2);
	}

	
	public byte decodeInt8(){
		assert stream.length - pos >= 1;
		pos ++;
		return stream[pos - 1];
	}
	public String decodeStr(int size) {
		assert stream.length - pos >= size;
		pos += size;
		
		String str = null;
		try {
			str = new String(stream, pos - size, size, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			WCLog.Log("stream encoding err!");
		}
		return str;
	}
	
	public byte[] decodeByteArray(int size){
		assert stream.length - pos >= size;
		byte[] byteArray = new byte[size];
		System.arraycopy(stream, pos, byteArray, 0, size);
		pos += size;
		return byteArray;
	}

}
