/*
 * Converts ints and shorts to and from big-endian bytes at a given position, most significant byte
 * first. A write that doesn't fit is skipped without notice, and a read that doesn't fit returns
 * 0.
 */
package com.melleren.somewhere.bl;

public class EncodeDecodeUtil {

	public static void encode(int value, byte[] stream, int pos) {
		if( stream.length - pos < 4 )
			return;
		byte txt;
		txt = (byte) ((value >> 24) & 0xFF);
		stream[pos] = txt;
		txt = (byte) ((value >> 16) & 0xFF);
		stream[pos + 1] = txt;
		txt = (byte) ((value >> 8) & 0xFF);
		stream[pos + 2] = txt;
		txt = (byte) ((value) & 0xFF);
		stream[pos + 3] = txt;
	}

	public static void encode(short value, byte[] stream, int pos) {
		if(stream.length-pos >= 2){
			byte txt;
			txt = (byte)((value >> 8) & 0xFF);
			stream[pos] = txt;
			txt = (byte)((value) & 0xFF);
			stream[pos+1] = txt;
		}
		
	}

	public static int decodeInt(byte[] stream, int pos) {
		if( stream.length - pos < 4 )
			return 0;
		int ret = 0;
		// The masks drop each byte's sign extension: byte 0x80 at pos+1 widens to -128, shifts to
		// 0xFF800000, and masking with 0x00FF0000 keeps only 0x00800000.
		ret |= ( stream[pos] <<24 &   ( 0xff << 24 ));
		ret |= ( stream[pos+1] <<16 &  ( 0xff << 16 )); 
		ret |= ( stream[pos+2] <<8 &  ( 0xff << 8 )); 
		ret |= ( stream[pos+3] &  0xff  ); 
		return ret;
	}

	public static short decodeInt16(byte[] stream, int pos) {
		if( stream.length - pos < 2 )
			return 0;
		short ret = 0;
		ret |= ( stream[pos] <<8 &   ( 0xff  << 8 ));
		ret |= ( stream[pos+1] & ( 0xff  )); 
		return ret;
	}
}
