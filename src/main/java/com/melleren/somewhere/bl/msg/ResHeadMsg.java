/*
 * Base for incoming responses. decodeHead checks and consumes the fixed header, and then a
 * subclass's decodeBody reads the rest.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.DecodeHelper;
import com.melleren.somewhere.bl.EncodeHelper;
import com.melleren.somewhere.bl.HeadBodyCode;

public class ResHeadMsg extends HeadBodyCode {
	public static final int RES_HEAD_LEN = 12;
	protected int commandId = -1;
	protected int sequenceId = -1;
	protected int requestId = 0; 

	public int calcBufSize() {
		return RES_HEAD_LEN;
	}

	protected int encodeHead(EncodeHelper encBuffer) {
		return 0;
	}

	/**
	 * Reads the command id first and returns -1 as soon as it differs from this object's
	 * commandId, leaving sequenceId and requestId unread. On a match it reads both and returns 12,
	 * the size of the three ints.
	 */
	protected int decodeHead(DecodeHelper decBuffer) {
		int len = -1;
		int cmdId = decBuffer.decodeInt();
		if(cmdId != commandId){
			return len;
		}
		sequenceId = decBuffer.decodeInt();
		requestId = decBuffer.decodeInt();
		return RES_HEAD_LEN;
	}
	protected int encodeBody(EncodeHelper encBuffer) {
		return 0;
	}

	protected int decodeBody(DecodeHelper decBuffer) {
		return 0;
	}
	public void setCommandId(int commandId) {
		this.commandId = commandId;
	}
	public int getCommandId() {
		return this.commandId;
	}
	public int getSequenceId() {
		return sequenceId;
	}
	public int getRequestId() {
		return requestId;
	}
	public int getDecrptPos() {
		return -1;
	}
}
