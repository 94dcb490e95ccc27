/*
 * Splits a picture response body into one message per picture and posts each to HttpLib. It reads
 * a 4-byte count, then for each picture a 4-byte id length, the id, a 4-byte data length and the
 * data, all appended to the shared buffer. Each posted message holds the first 12 buffer bytes, a
 * last-picture flag byte and that picture's four fields. A short read reports HttpMsgErr with code
 * 166 and stops.
 */
package com.melleren.somewhere.net;

import com.melleren.somewhere.bl.EncodeDecodeUtil;

import java.io.IOException;
import java.io.InputStream;

public class GetPictureBodyMsgParse extends BodyMsgParse {

	public GetPictureBodyMsgParse(byte[] byteStream, int readStreamPos, HttpLib httpLib) {
		super(byteStream, readStreamPos, httpLib);
	}

	@Override
	public void parseBody(InputStream inputStream, int messageId, int sequenceId) throws IOException  {
		int sumLen = 0;
		// Each message starts from these 12 bytes, so bodyLen begins at 12 for every picture.
		sumLen += 12;
		if (-1 == readHoldLen(inputStream, 4)) {
			httpLib.handleHttpStateChange(HttpState.HttpMsgErr, 
					166, messageId, sequenceId);
			return;
		}
		// The count is decoded from the 4 bytes just read, which end at the cursor; a count of 0
		// or less posts nothing and reports nothing.
		int picCount = EncodeDecodeUtil.decodeInt(this.byteStream, this.readStreamPos - 4);
		int index = 0;
		while (index < picCount) {
			int bodyLen = sumLen;
			
			if (-1 == readHoldLen(inputStream, 4)) {
				// A failure inside the loop notifies httpLib, and pictures
				// already posted stay posted.
				httpLib.handleHttpStateChange(HttpState.HttpMsgErr, 166, messageId, sequenceId);
				return;
			}
			bodyLen += 4;
			int resIdLen = EncodeDecodeUtil.decodeInt(this.byteStream, this.readStreamPos - 4);
			if (-1 == readHoldLen(inputStream, resIdLen)) {
				httpLib.handleHttpStateChange(HttpState.HttpMsgErr, 166, messageId, sequenceId);
				return;
			}
			bodyLen += resIdLen;
			
			if (-1 == readHoldLen(inputStream, 4)) {
				httpLib.handleHttpStateChange(HttpState.HttpMsgErr, 166, messageId, sequenceId);
				return;
			}
			int len = EncodeDecodeUtil.decodeInt(this.byteStream, this.readStreamPos - 4);
			bodyLen += 4;

			if (-1 == readHoldLen(inputStream, len)) {
				httpLib.handleHttpStateChange(HttpState.HttpMsgErr, 166, messageId, sequenceId);
				return;
			}
			bodyLen += len;
			// The extra byte holds the flag; with id length 3 and data length 10, bodyLen is 12 +
			// 4 + 3 + 4 + 10 = 33 and the message is 34 bytes.
			byte[] getOneMapBody = new byte[bodyLen + 1];
			int streamPos = 0;
			System.arraycopy(this.byteStream, 0, getOneMapBody, streamPos, 12);
			streamPos += 12;
			// The final picture gets flag 1 and every earlier one gets 0.
			if (index == picCount -1) {
				// 最后一部分地图
				getOneMapBody[streamPos] = 1;
			} else {
				// 中间地图
				getOneMapBody[streamPos] = 0;
			}
			streamPos += 1;
			
			// id length, id, data length, data
			int copyLen = resIdLen + 4 + 4 + len;
			// The four fields were read back to back, so they end at the cursor and begin copyLen
			// bytes before it.
			System.arraycopy(this.byteStream, readStreamPos - copyLen, 
					getOneMapBody, streamPos, copyLen);
			this.httpLib.postMsgToBl(getOneMapBody, getOneMapBody.length);
			++index;
		}

	}

}
