/*
 * Base for outgoing requests. It writes the fixed request header and reports its size, while
 * subclasses set commandId in their constructors and extend calcBufSize and encodeBody. Its decode
 * methods and getEncrytPos return fixed values.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.DecodeHelper;
import com.melleren.somewhere.bl.EncodeHelper;
import com.melleren.somewhere.bl.HeadBodyCode;
import com.melleren.somewhere.bl.MsgPriority;

public class ReqHeadMsg extends HeadBodyCode {
	public static final int Msg_Version = 1;
	
	public static final int Msg_Version_2 = 2;
	public static final int Msg_Version_3 = 3;
	public static final int Msg_Version_4 = 4;
	public static final int Msg_Version_5 = 5;
	public static final int Msg_Version_6 = 6;
	public static final int Msg_Version_7 = 7;
	public static final int Msg_Version_8 = 8;
	public static final int Msg_Version_9 = 9;
	
	
	/**
	 * Sixteen bytes, because encodeHead writes four ints: commandId, sequenceId, version and
	 * requestId.
	 */
	public static final int REQ_HEAD_LEN = 16; 
	protected int commandId = -1;
	protected int sequenceId = -1;
	/**
	 * Starts at Msg_Version; setVersion accepts any of the other constants or any other int.
	 */
	protected int version = Msg_Version;
	protected int requestId = 0;
	/**
	 * msgType and msgPriority live only on the object; encodeHead does not write them.
	 */
	private byte msgType;
	private MsgPriority msgPriority = MsgPriority.WCMsgPriorityNormal;
	/**
	 * Subclasses start from this value and add their body sizes. A body field that is written but
	 * not counted leaves the buffer short.
	 */
	public int calcBufSize() {
		return REQ_HEAD_LEN;
	}
	protected int encodeHead(EncodeHelper encBuffer) {
		encBuffer.encode(commandId);
		encBuffer.encode(sequenceId);
		encBuffer.encode(version);
		encBuffer.encode(requestId);
		return REQ_HEAD_LEN;
	}
	protected int decodeHead(DecodeHelper decBuffer) {
		return 0;
	}

	protected int encodeBody(EncodeHelper encBuffer) {
		return 0;
	}

	protected int decodeBody(DecodeHelper decBuffer) {
		return 0;
	}
	public int getEncrytPos() {
		return -1;
	}
	
	public void setCommandId(int commandId) {
		this.commandId = commandId;
	}
	public int getCommandId() {
		return this.commandId;
	}
	public void setSequenceId(int sequenceId) {
		this.sequenceId = sequenceId;
	}
	public int getSequenceId() {
		return this.sequenceId;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}
	public int getRequestId() {
		return requestId;
	}
	public MsgPriority getMsgPriority() {
		return msgPriority;
	}
	public void setMsgPriority(MsgPriority msgPriority) {
		this.msgPriority = msgPriority;
	}
	public byte getMsgType() {
		return msgType;
	}
	public void setMsgType(byte msgType) {
		this.msgType = msgType;
	}
}
