/*
 * Decodes the common error response tagged 0: an int error code, a length-prefixed message, then
 * the command id of the message that failed, read in that order. Fields keep 0 or null until
 * decoded.
 */
package com.melleren.somewhere.bl.msg;

import com.melleren.somewhere.bl.DecodeHelper;
import com.melleren.somewhere.bl.Protocol;

public class ErrorRes extends ResHeadMsg {
	private int errorCode = 0;

	private String errMsg = null;

	private int commandIdoFMsg = 0;

	public ErrorRes() {
		commandId = Protocol.CMD_COMMON_ERROR;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public final String getErrorMsg() {
		return errMsg;
	}

	public int getCommandOfMsg() {
		return commandIdoFMsg;
	}

	protected int decodeBody(DecodeHelper decodeHelper) {
		errorCode = decodeHelper.decodeInt();
		int tmpLen = decodeHelper.decodeInt();
		errMsg = decodeHelper.decodeStr(tmpLen);
		commandIdoFMsg = decodeHelper.decodeInt();

		return 0;
	}
}
